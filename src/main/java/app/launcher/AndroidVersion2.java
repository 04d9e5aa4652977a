/*
 * Reads the platform SDK level once by reflection when the class loads, leaving sdkInt null where
 * the Android build class or field cannot be read.
 */
package app.launcher;

public abstract class AndroidVersion2 {
    public static final Integer sdkInt;

    static {
        Integer obj;
        Integer num = null;
        try {
            Object obj2 = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            obj = obj2 instanceof Integer ? (Integer) obj2 : null;
        } catch (Throwable ignored) {
            obj = null;
        }
        // Zero or negative values are treated as unknown, so callers see null rather than them.
        if (obj != null && obj.intValue() > 0) {
            num = obj;
        }
        sdkInt = num;
    }
}
