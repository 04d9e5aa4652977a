package app.launcher;

/**
 * Gives the Java class behind a class reference.
 */
public interface JavaTypeProvider {
    Class getJavaClass();
}
