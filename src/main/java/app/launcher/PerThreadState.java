package app.launcher;

/**
 * State kept for one thread by ThreadLocalInitializer mode 0; each thread gets its own instance.
 */
public final class PerThreadState {
}
