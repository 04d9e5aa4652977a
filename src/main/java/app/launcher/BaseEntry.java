/*
 * Adds nothing to AbstractErrorHandler; subclasses inherit its behavior unchanged.
 */
package app.launcher;

public abstract class BaseEntry extends AbstractErrorHandler {
}
