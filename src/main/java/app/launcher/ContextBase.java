/*
 * Adds no members to BaseRecord and only serves as a shared abstract supertype.
 */
package app.launcher;

public abstract class ContextBase extends BaseRecord {
}
