/*
 * Keeps one shared scheduler dispatcher, created when this class is first initialized.
 */
package app.launcher;

/**
 * Holds the shared scheduler's dispatcher.
 */
public final class SharedSchedulerDispatcherHolder {
    public static final SharedSchedulerDispatcher INSTANCE = new SharedSchedulerDispatcher();

    private SharedSchedulerDispatcherHolder() {
    }
}
