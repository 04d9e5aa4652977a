/*
 * Abstract subtype of BaseContainer that declares no members of its own.
 */
package app.launcher;

public abstract class AbstractContainer extends BaseContainer {
}
