/*
 * Switches to the first of two tabs when clicked. Its label turns bold in the active color and the
 * other label turns normal in the inactive color. The first panel is shown and the second is
 * removed from layout.
 */
package app.launcher;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

public final class TabClickListener implements View.OnClickListener {
    public final TextView firstLabel;
    public final int activeColor;
    public final TextView secondLabel;
    public final int inactiveColor;
    public final View firstPanel;
    public final View secondPanel;
    public final ViewPager2 pager;

    public TabClickListener(TextView firstLabel, int activeColor, TextView secondLabel, int inactiveColor, View firstPanel, View secondPanel, ViewPager2 pager) {
        this.firstLabel = firstLabel;
        this.activeColor = activeColor;
        this.secondLabel = secondLabel;
        this.inactiveColor = inactiveColor;
        this.firstPanel = firstPanel;
        this.secondPanel = secondPanel;
        this.pager = pager;
    }

    @Override
    public final void onClick(View v) {
        firstLabel.setTextColor(activeColor);
        firstLabel.setTypeface(null, android.graphics.Typeface.BOLD);
        secondLabel.setTextColor(inactiveColor);
        secondLabel.setTypeface(null, android.graphics.Typeface.NORMAL);
        firstPanel.setVisibility(View.VISIBLE);
        secondPanel.setVisibility(View.GONE);
        // The pager work is posted to the panel's queue, so it runs after this click callback
        // returns rather than inside it.
        firstPanel.post(new DeferredUpdateRunnable(1, pager));
    }
}
