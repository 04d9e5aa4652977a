package app.launcher;

/**
 * Supertype of CombinedContract; declares nothing.
 */
public interface Contract {
}
