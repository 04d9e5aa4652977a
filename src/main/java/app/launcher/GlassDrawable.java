/*
 * A rounded-rectangle background filled with one of two fixed ARGB colors, chosen by isExpand,
 * with corner radius 16 times d.
 */
package app.launcher;

import android.graphics.drawable.GradientDrawable;

public final class GlassDrawable extends GradientDrawable {
    public GlassDrawable(boolean isExpand, float d) {
        setColor(isExpand ? -419430401 : -433970654);
        setCornerRadius(d * 16.0f);
    }
}
