/*
 * A Runnable that dismisses its PopupWindow when run, so it can be posted to a handler or view.
 * Both kind values do the same thing.
 */
package app.launcher;

import android.widget.PopupWindow;

public final class PopupDismissTask implements Runnable {

    public final int kind;
    public final PopupWindow popup;

    public PopupDismissTask(PopupWindow popup, int kind) {
        this.kind = kind;
        this.popup = popup;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                this.popup.dismiss();
                break;
            default:
                this.popup.dismiss();
                break;
        }
    }
}
