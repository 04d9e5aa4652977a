/*
 * Marker interface that gives a Job a navigation-bar-specific type.
 */
package app.launcher;

public interface NavBarListener extends Job {
}
