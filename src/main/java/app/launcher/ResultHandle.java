package app.launcher;

/**
 * A token that stands for an outcome (resume accepted, offer succeeded, ...). NamedTag is the
 * named one the runtime uses.
 */
public interface ResultHandle extends ScopeDestination {
}
