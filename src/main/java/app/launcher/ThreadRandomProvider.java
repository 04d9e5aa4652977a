/*
 * Returns the Random held in the ThreadLocalInitializer storage, failing the not-null check if the
 * storage yields null.
 */
package app.launcher;

import java.util.Random;

public final class ThreadRandomProvider extends PlatformApi {
    public final ThreadLocalInitializer storage = new ThreadLocalInitializer(1);

    @Override
    public final Random getRandom() {
        Object obj = this.storage.get();
        Checks.checkNotNullExpressionValue(obj, "implStorage.get()");
        return (Random) obj;
    }
}
