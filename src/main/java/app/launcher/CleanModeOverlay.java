package app.launcher;

import android.content.Context;
import android.widget.FrameLayout;

/** The full-screen layer shown while clean mode runs; the quick settings fill it and add the countdown. */
public final class CleanModeOverlay extends FrameLayout {
    public CleanModeOverlay(Context context) {
        super(context);
    }
}
