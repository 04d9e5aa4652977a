/*
 * Static pass-throughs to WindowInsets.Builder. They create an empty builder or one seeded from
 * existing insets, then set the cutout and gesture insets on it. Each setter changes the given
 * builder and returns nothing, so the caller keeps its own builder reference throughout.
 */
package app.launcher;

import android.graphics.Insets;
import android.view.DisplayCutout;
import android.view.WindowInsets;

// Static helpers around WindowInsets.Builder.
public abstract class WindowInsetsBuilders {

    public static void setDisplayCutout(WindowInsets.Builder builder, DisplayCutout displayCutout) {
        builder.setDisplayCutout(displayCutout);
    }

    public static WindowInsets.Builder newBuilder() {
        return new WindowInsets.Builder();
    }

    /**
     * The new builder starts from every inset value already present in insets.
     */
    public static WindowInsets.Builder newBuilderFrom(WindowInsets insets) {
        return new WindowInsets.Builder(insets);
    }

    public static void setMandatorySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }
}
