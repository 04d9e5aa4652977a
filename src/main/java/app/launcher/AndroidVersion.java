/*
 * Reads the platform SDK level once, at class load, by reflecting on Build.VERSION.SDK_INT, so
 * sdkInt is null off Android, when the lookup throws, or when the value is zero or negative.
 */
package app.launcher;

import java.lang.reflect.Field;

public abstract class AndroidVersion {

    public static final Integer sdkInt = getSdkInt();

    private static Integer getSdkInt() {
        Integer v = null;
        try {
            Class<?> c = Class.forName("android.os.Build$VERSION");
            Field f = c.getField("SDK_INT");
            Object o = f.get(null);
            if (o instanceof Integer) {
                v = (Integer) o;
            }
        } catch (Throwable ignored) {
            // leave as null
        }
        return (v != null && v > 0) ? v : null;
    }

}
