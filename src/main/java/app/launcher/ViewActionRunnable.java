/*
 * Runnable whose constructor argument order picks the action. (view, flag) sets kind 0, which
 * passes both values to the ViewUtils method. (flag, view) sets kind 1, which applies a blurred
 * panel background built from ThemeColors.panelStroke(flag).
 */
package app.launcher;

import android.view.View;

import com.google.android.material.internal.ViewUtils;

public final class ViewActionRunnable implements Runnable {
    public final int kind;
    public final View view;
    public final boolean flag;

    public ViewActionRunnable(View view, boolean flag) {
        this.kind = 0;
        this.view = view;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ViewUtils.ˋ(view, flag);
                return;
            default: {
                RoundedBitmapDrawable panelBg = DrawableFactory.blurBackgroundFor(
                        ThemeColors.panelStroke(flag), 0f, view);
                // The background is replaced only when DrawableFactory returns a drawable; a null
                // result keeps the current one.
                if (panelBg != null) {
                    view.setBackground(panelBg);
                }
                return;
            }
        }
    }

    public ViewActionRunnable(boolean flag, View view) {
        this.kind = 1;
        this.flag = flag;
        this.view = view;
    }

}
