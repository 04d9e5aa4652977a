package app.launcher;

/**
 * What a DataSource builds from its icon items.
 */
public interface DataManaging {
}
