/*
 * Broadcast receiver bound to one quick settings panel: on each intent it reads the current music
 * stream volume into the panel's system volume bar and value label, then has the panel refresh its
 * navigation volume controls. It does nothing while the panel is hidden or has no view.
 */
package app.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.TextView;

// BroadcastReceiver that refreshes the QS volume sliders while the panel is showing
public final class VolumeReceiver extends BroadcastReceiver {
    public final QuickSettingsManager panel;

    public VolumeReceiver(QuickSettingsManager panel) {
        this.panel = panel;
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        // Checked before any lookup, since both sliders are found inside panelView.
        if (!panel.isShowing || panel.panelView == null) return;
        QuickSettingsManager panel = this.panel;
        Context ctx = panel.appContext;
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) return;

        SeekBar volBar = (SeekBar) panel.panelView.findViewById(ViewIds.qs_volume_slider);
        TextView volVal = (TextView) panel.panelView.findViewById(ViewIds.qs_volume_value);
        if (volBar != null) {
            int current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Receives the raw stream index rather than a percentage, and the label shows that
            // same number.
            panel.setSystemVolumeBar(current);
            if (volVal != null) volVal.setText(String.valueOf(current));
        }

        SeekBar navBar = (SeekBar) panel.panelView.findViewById(ViewIds.qs_nav_volume_slider);
        TextView navVal = (TextView) panel.panelView.findViewById(ViewIds.qs_nav_volume_value);
        // Unlike the music slider, null views are passed on to refreshNavVolume unchecked.
        panel.refreshNavVolume(navBar, navVal, true);
    }
}
