/*
 * Declares an abstract subclass of RecordBase that adds no members or behavior.
 */
package app.launcher;

public abstract class BaseRecord extends RecordBase {
}
