package app.launcher;

import java.util.Random;

/**
 * A source of random numbers; random() gives the java.util.Random to draw from.
 */
public abstract class RandomBase {
    public abstract Random random();

    public int nextInt() {
        return random().nextInt();
    }

    public int nextInt(int bound) {
        return random().nextInt(bound);
    }
}
