/*
 * A one-shot layout listener that sizes the quick-settings slider containers to match the tile
 * grid. It waits until the grid has at least five children and a measured first row, then removes
 * itself. It sets each slider's outer container to two row heights plus a gap, gives the SOC
 * section half a row height and a top margin equal to that gap, and posts a follow-up step. If the
 * panel has been replaced and detached, it unregisters and changes nothing.
 */
package app.launcher;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public final class QuickSettingsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final QuickSettingsManager manager;
    public final View panelView;
    public final GridLayout grid; // GridLayout containing the SeekBars
    // Observer of the attached tree, kept so the listener can still be removed after detach.
    private ViewTreeObserver observer;

    public QuickSettingsLayoutListener(QuickSettingsManager manager, View panelView, GridLayout grid) {
        this.manager = manager;
        this.panelView = panelView;
        this.grid = grid;
        this.observer = grid.getViewTreeObserver();
    }

    @Override
    public final void onGlobalLayout() {
        if (this.grid.isAttachedToWindow()) {
            this.observer = this.grid.getViewTreeObserver();
        }
        // A panel that is no longer the manager's current one and has no parent is stale.
        if (this.panelView != manager.panelView && this.panelView.getParent() == null) {
            if (this.observer.isAlive()) {
                this.observer.removeOnGlobalLayoutListener(this);
            }
            return;
        }
        // Returns and waits for a later pass while the grid has fewer than five children or the
        // first child has no height yet.
        if (this.grid.getChildCount() < 5) return;
        int firstRowH = this.grid.getChildAt(0).getHeight();
        if (firstRowH <= 0) return; // not laid out yet
        // The listener is removed before any resizing because the size changes start another
        // layout pass, which would otherwise call this method again.
        if (this.grid.getViewTreeObserver().isAlive()) {
            this.grid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        int gap = manager.getGridGapPx() * 2;
        // For example, a 100 px first row with a 12 px grid gap gives a doubled gap of 24 and a
        // target of 2*100 + 24 = 224 px.
        int targetH = firstRowH * 2 + gap;
        int[] seekBarIds = {ViewIds.qs_volume_slider, ViewIds.qs_brightness_slider,
                ViewIds.qs_instrument_brightness_slider, ViewIds.qs_nav_volume_slider};
        for (int seekBarId : seekBarIds) {
            SeekBar seek = this.panelView.findViewById(seekBarId);
            if (seek != null) {
                View extView = (View) ((View) seek.getParent()).getParent(); // seek → inner → ext
                ViewGroup.LayoutParams lp = extView.getLayoutParams();
                lp.height = targetH;
                extView.setLayoutParams(lp);
            }
        }
        View socSection = this.panelView.findViewById(ViewIds.qs_soc_section);
        if (socSection != null) {
            ViewGroup.LayoutParams socLp = socSection.getLayoutParams();
            socLp.height = firstRowH / 2;
            if (socLp instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) socLp).topMargin = gap;
            }
            socSection.setLayoutParams(socLp);
        }
        // Finish the adjustment after this layout pass.
        this.panelView.post(new DispatchRunnable2(this, this.panelView, seekBarIds, this.grid, 5));
    }
}
