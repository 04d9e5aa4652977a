package app.launcher;

/**
 * Supertype of IntRangeIterable; declares nothing.
 */
public interface IterableBase {
}
