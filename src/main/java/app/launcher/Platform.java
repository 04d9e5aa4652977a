package app.launcher;

public abstract class Platform {

    public static final SerializableProxy defaults = new SerializableProxy();

    public static final RandomBase impl;

    static {
        Integer sdk = SdkVersionHolder.sdkVersion;
        // An unknown SDK level is treated like SDK 34 or newer.
        boolean atLeast34 = sdk == null || sdk.intValue() >= 34;
        // The random source is chosen once at class load, and impl never changes afterwards.
        impl = atLeast34 ? new ThreadLocalRandomSource() : new ThreadRandomProvider();
    }
}
