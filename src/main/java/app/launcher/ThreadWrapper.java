/*
 * Lets any caller of getThread share one preset Thread; if null was passed in, getThread returns
 * null.
 */
package app.launcher;

/**
 * 返回构造时传入的固定线程。
 */
public final class ThreadWrapper extends ThreadProvider {

    public final Thread thread;

    public ThreadWrapper(Thread thread) {
        this.thread = thread;
    }

    @Override
    public final Thread getThread() {
        return thread;
    }
}
