/*
 * Static helper that starts a PrecomputedText.Params builder from the given paint, for the caller
 * to configure and build.
 */
package app.launcher;

import android.text.PrecomputedText;
import android.text.TextPaint;

public abstract class TextLayoutParams {
    public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }
}
