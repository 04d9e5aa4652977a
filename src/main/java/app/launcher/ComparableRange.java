/*
 * Describes a range through its start and inclusive end, both Comparable.
 */
package app.launcher;

public interface ComparableRange {
   Comparable getEndInclusive();

   Comparable getStart();
}
