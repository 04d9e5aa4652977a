package app.launcher;

/**
 * The visibility a CallableMember reports.
 */
public enum VisibilityKind {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE
}
