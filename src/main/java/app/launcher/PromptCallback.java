/*
 * A marker interface that adds nothing beyond BaseCallback.
 */
package app.launcher;

public
interface PromptCallback extends BaseCallback {
}
