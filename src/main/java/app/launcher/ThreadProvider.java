package app.launcher;

/**
 * An event loop bound to a thread given from outside (see ThreadWrapper).
 */
public abstract class ThreadProvider extends EventLoop {
}
