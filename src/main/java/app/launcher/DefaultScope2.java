/*
 * Exposes one shared ReflectionDumper subclass instance through the static instance field.
 */
package app.launcher;

public final class DefaultScope2 extends ReflectionDumper {
    public static final DefaultScope2 instance = new DefaultScope2();
}
