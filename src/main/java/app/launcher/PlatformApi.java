package app.launcher;

import java.util.Random;

/**
 * Random source backed by a platform Random. getRandom() hands out the Random to use; by default
 * it is a new one from newRandom().
 */
public abstract class PlatformApi extends RandomBase {
    public Random getRandom() {
        return newRandom();
    }

    public Random newRandom() {
        return new Random();
    }

    @Override
    public final Random random() {
        return getRandom();
    }
}
