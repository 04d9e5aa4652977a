package app.launcher;

/**
 * One icon item handed to a DataSource.
 */
public interface IconData {
}
