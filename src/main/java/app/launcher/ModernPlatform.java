/*
 * Supplies the current thread's ThreadLocalRandom as the platform Random, after checking that it
 * is non-null.
 */
package app.launcher;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ModernPlatform extends PlatformApi {
    @Override
    public final Random newRandom() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        Checks.checkNotNullExpressionValue(current, "current()");
        return current;
    }
}
