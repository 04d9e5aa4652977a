/*
 * Singleton holder for the default channel buffer size, looked up once at class load under the
 * name kotlinx.coroutines.channels.defaultBuffer.
 */
package app.launcher;

public final class ChannelConfig {

    public static final ChannelConfig instance = new ChannelConfig();
    public static final int defaultBuffer = (int) app.launcher.ReflectionDumper.getLongProperty(64, 1, 2147483646, "kotlinx.coroutines.channels.defaultBuffer");
}
