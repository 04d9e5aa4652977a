/*
 * Writes altitude and inner/outer pm25 readings into the environment card of the widget list. It
 * scans only the currently attached child views for the first EnvViewHolder, sets both text fields
 * and stops. If no such holder is attached, the values are dropped.
 */
package app.launcher;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

public final class ViewHolderUpdater implements Runnable {
    public final WidgetBarManager owner;
    public final double value;
    public final int innerValue;
    public final int outerValue;
    public ViewHolderUpdater(WidgetBarManager owner, double value, int innerValue, int outerValue) {
        this.owner = owner;
        this.value = value;
        this.innerValue = innerValue;
        this.outerValue = outerValue;
    }

    @Override
    public final void run() {
        if (owner.widgetList == null) return;
        Locale loc = Locale.getDefault();
        for (int i = 0; i < owner.widgetList.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = owner.widgetList.getChildViewHolder(owner.widgetList.getChildAt(i));
            if (holder instanceof EnvViewHolder) {
                EnvViewHolder ev = (EnvViewHolder) holder;
                // Double.MIN_VALUE marks a missing altitude and shows as "--". Other values are
                // rounded to whole units in the default locale, so 152.6 becomes "153".
                if (value == Double.MIN_VALUE) {
                    ev.altitudeText.setText("--");
                } else {
                    ev.altitudeText.setText(String.format(loc, "%.0f", value));
                }
                // Negative readings show as "--"; inner 35 with outer -1 gives "内35/外--".
                String inStr = innerValue >= 0 ? String.valueOf(innerValue) : "--";
                String outStr = outerValue >= 0 ? String.valueOf(outerValue) : "--";
                ev.pm25Text.setText("内" + inStr + "/外" + outStr);
                return;
            }
        }
    }
}
