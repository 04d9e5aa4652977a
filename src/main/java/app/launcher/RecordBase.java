package app.launcher;

/**
 * Base of BaseRecord; holds nothing.
 */
public abstract class RecordBase {
}
