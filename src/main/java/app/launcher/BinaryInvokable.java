/*
 * Callback contract that takes two arguments and returns an object result.
 */
package app.launcher;

public interface BinaryInvokable extends BaseCallback {
   Object invoke(Object first, Object second);
}
