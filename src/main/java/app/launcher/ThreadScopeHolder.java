/*
 * current returns the calling thread's EventLoop. On first use it creates a ThreadWrapper for that
 * thread, so later calls on the same thread get the same object.
 */
package app.launcher;

public abstract class ThreadScopeHolder {
	public static final ThreadLocal threadScope = new ThreadLocal<EventLoop>();

	public static EventLoop current() {
		ThreadLocal scope = threadScope;
		EventLoop eventLoop = (EventLoop) scope.get();
		if (eventLoop == null) {
			eventLoop = new ThreadWrapper(Thread.currentThread());
			scope.set(eventLoop);
		}

		return eventLoop;
	}
}
