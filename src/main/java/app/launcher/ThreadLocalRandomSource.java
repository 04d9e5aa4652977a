/*
 * Draws numbers from the calling thread's ThreadLocalRandom instead of a new Random per call.
 */
package app.launcher;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Random source that uses the calling thread's ThreadLocalRandom.
 */
public final class ThreadLocalRandomSource extends PlatformApi {
    @Override
    public final Random getRandom() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        Checks.checkNotNullExpressionValue(current, "current()");
        // Each call fetches the current thread's instance.
        return current;
    }
}
