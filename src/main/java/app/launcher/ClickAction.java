/*
 * A shared click listener whose int variant picks one of two behaviours and decides how the four
 * untyped fields are cast. Variant 0 flips a QuickSettingsManager's SoC-save flag, sends the new
 * value and refreshes an icon, a seek bar and a text. Any other variant cancels a pending PiP
 * runnable, hides the dual PiP layout and swaps the visibility of two views.
 */
package app.launcher;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public final class ClickAction implements View.OnClickListener {
    public final int variant;
    public final Object owner;
    public final Object extra;
    public final View anchor;
    public final View panel;

    public ClickAction(Object owner, Object extra, View anchor, View panel, int i) {
        this.variant = i;
        this.owner = owner;
        this.extra = extra;
        this.anchor = anchor;
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                QuickSettingsManager manager = (QuickSettingsManager) this.owner;
                ImageView socIcon = (ImageView) this.extra;
                SeekBar seekBar = (SeekBar) this.anchor;
                TextView socText = (TextView) this.panel;

                // The flag is flipped before the send, so the command carries the new state: on
                // sends 2, off sends 1.
                manager.socSaveOn = !manager.socSaveOn;
                manager.sendCommandAsync(manager.socSaveOn ? 2 : 1, "setSocSaveSwitch");
                manager.updateSocIcon(socIcon);
                manager.updateSocIndicator(seekBar, socText, socIcon);
                break;
            default:
                PiPManager pipManager = (PiPManager) this.owner;
                Runnable[] runnables = (Runnable[]) this.extra;

                // Only runnables[0] is removed from the handler, so a queued post of it won't run
                // after the layout is hidden.
                pipManager.mainHandler.removeCallbacks(runnables[0]);
                pipManager.dualPipLayout.hide();
                this.anchor.setVisibility(View.GONE);
                this.panel.setVisibility(View.VISIBLE);
                break;
        }
    }
}
