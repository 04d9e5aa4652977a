/*
 * Declares no members of its own and only extends IterableBase.
 */
package app.launcher;

public interface IntRangeIterable extends IterableBase {
}
