/*
 * Refreshes the SoC indicator in QuickSettingsManager from the bound seek bar, value label and
 * icon whenever the observed view reports a layout change.
 */
package app.launcher;

public final class LayoutSyncListener implements android.view.View.OnLayoutChangeListener {

    public final app.launcher.QuickSettingsManager controller;
    public final android.widget.SeekBar seekBar;
    public final android.widget.TextView valueLabel;
    public final android.widget.ImageView icon;

    public LayoutSyncListener(app.launcher.QuickSettingsManager controller, android.widget.SeekBar seekBar, android.widget.TextView valueLabel, android.widget.ImageView icon) {
        this.controller = controller;
        this.seekBar = seekBar;
        this.valueLabel = valueLabel;
        this.icon = icon;
    }

    @Override
    public final void onLayoutChange(android.view.View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
        // Old and new bounds are not compared, so every callback the view delivers triggers a
        // refresh, whether or not its size or position changed.
        this.controller.updateSocIndicator(this.seekBar, this.valueLabel, this.icon);
    }
}
