package app.launcher;

/**
 * Base of AbstractContainer; holds nothing.
 */
public abstract class BaseContainer {
}
