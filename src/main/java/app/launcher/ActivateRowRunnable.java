/*
 * Switches one control row to its on state: it sets the shared flag at the row's index, activates
 * the row, swaps in the icon named by the string array, sets the label, re-tints the row through
 * PiPManager, and sends the matching car command with value true.
 */
package app.launcher;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ActivateRowRunnable implements Runnable {
    public final PiPManager host;
    public final boolean[] states;
    public final int index;
    public final LinearLayout row;
    public final String[] strings;
    public final ImageView iconView;
    public final TextView labelView;
    public final boolean animated;
    public final boolean expanded;

    public ActivateRowRunnable(int idx, ImageView iv, LinearLayout ll, TextView tv, PiPManager host, boolean animated, String[] strings, boolean[] states) {
        this.host = host;
        this.states = states;
        this.index = idx;
        this.row = ll;
        this.strings = strings;
        this.iconView = iv;
        this.labelView = tv;
        this.animated = animated;
        // Always true here, and it is passed as the last argument to applyControlButtonTint.
        this.expanded = true;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PiPManager host = this.host;
        this.states[this.index] = true;

        LinearLayout row = this.row;
        row.setActivated(true);

        String[] strings = this.strings;
        // A result of 0 means no drawable was found, so the row keeps its current icon.
        int icon = host.getDrawableResId(strings[3]);
        if (icon != 0) {
            this.iconView.setImageResource(icon);
        }

        this.labelView.setText("已开启");
        PiPManager.applyControlButtonTint(row, true, this.animated, this.expanded);
        host.sendCarCommand(strings[0], strings[4], true);
    }
}
