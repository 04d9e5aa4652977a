/*
 * Thread-local whose initial value depends on mode. Mode 0 gives each thread its own
 * PerThreadState, and any other mode its own Random, created on that thread's first get.
 */
package app.launcher;

import java.util.Random;

public final class ThreadLocalInitializer extends ThreadLocal {
    public final int mode;

    public ThreadLocalInitializer(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object initialValue() {
        switch (this.mode) {
            case 0:
                return new PerThreadState();
            default:
                return new Random();
        }
    }
}
