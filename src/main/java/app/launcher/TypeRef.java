package app.launcher;

/**
 * The return type a CallableMember reports.
 */
public abstract class TypeRef {
}
