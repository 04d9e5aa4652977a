/*
 * Encodes byte arrays as single-line Base64 through Android's Base64 for both implemented
 * interfaces, with four shared static instances. The Context constructor never returns normally:
 * it throws IllegalStateException ending with the class name of the "auto" system service, or
 * "null" when the context or the service is missing.
 */
package app.launcher;

import android.content.Context;
import android.util.Base64;

import com.xy.launcher.adb.AdbBase64;

import java.util.concurrent.atomic.AtomicLong;

public final class Base64Encoder implements AdbBase64, Base64Codec {
    public static final Base64Encoder DEFAULT_1 = new Base64Encoder();
    public static final Base64Encoder DEFAULT_2 = new Base64Encoder();
    public static final Base64Encoder DEFAULT_3 = new Base64Encoder();
    public static final Base64Encoder DEFAULT_4 = new Base64Encoder();

    public Base64Encoder() {
    }

    public Base64Encoder(Context context) {
        new AtomicLong();
        new AutoServiceHandler(this);
        Object systemService = context != null ? context.getSystemService("auto") : null;
        String name = "null";
        if (systemService != null) {
            name = systemService.getClass().getName();
        }
        throw new IllegalStateException("auto service is not BYDAutoManager: ".concat(name));
    }

    @Override
    public String encodeToString(byte[] input) {
        // Flag 2 is Base64.NO_WRAP, so the output has no line breaks.
        return Base64.encodeToString(input, 2);
    }
}
