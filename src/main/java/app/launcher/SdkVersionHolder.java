package app.launcher;

/**
 * The Android SDK level of the running system, or null where android.os.Build is not present.
 */
public final class SdkVersionHolder {
    public static final Integer sdkVersion = readSdkVersion();

    private SdkVersionHolder() {
    }

    private static Integer readSdkVersion() {
        try {
            Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            return value instanceof Integer ? (Integer) value : null;
        } catch (Throwable e) {
            return null;
        }
    }
}
