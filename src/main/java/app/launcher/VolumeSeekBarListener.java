/*
 * Drives three settings sliders, chosen by kind. Kind 0 is the click-sound volume, kind 1 is the
 * speech volume, and any other kind is the turn-signal camera speed threshold. While the slider
 * moves, the label and the live value update on each change. Preferences are written once, when
 * the touch is released.
 */
package app.launcher;

import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

public final class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final int kind;
    public final TextView valueLabel;
    public final WidgetBarManager widgetBar;
    /**
     * Cast according to kind: SoundEffects for kind 0, TtsHelper for kind 1, TurnSignalCamera or
     * null for other kinds.
     */
    public final Object target;
    public final SharedPreferences prefs;

    public VolumeSeekBarListener(WidgetBarManager widgetBar, TextView valueLabel, Object target, SharedPreferences prefs, int kind) {
        this.kind = kind;
        this.widgetBar = widgetBar;
        this.valueLabel = valueLabel;
        this.target = target;
        this.prefs = prefs;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        switch (this.kind) {
            case 0:
                this.valueLabel.setText(i + "%");
                ((SoundEffects) target).volume = ((float) i) / 100.0f;
                break;
            case 1:
                this.valueLabel.setText(i + "%");
                ((TtsHelper) this.target).setPercent(i);
                break;
            default:
                TextView textView2 = this.valueLabel;
                // The label may be null for this kind; the threshold itself is only changed when
                // the touch is released.
                if (textView2 != null) {
                    textView2.setText(i + " km/h");
                    break;
                }
                break;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.kind) {
            case 0:
                this.prefs.edit().putInt("click_sound_volume", seekBar.getProgress()).apply();
                break;
            case 1:
                // Reapplies the final progress on release so the helper matches the saved value
                // even if the last change event was missed.
                int progress = seekBar.getProgress();
                this.prefs.edit().putInt("tts_volume", progress).apply();
                TtsHelper tts = (TtsHelper) target;
                tts.setPercent(progress);
                // Values above 100 mean boosted volume, and the helper then speaks a confirmation
                // that the announcement volume was boosted; 100 or less says nothing.
                if (progress > 100) {
                    tts.speak(widgetBar.context, "语音播报音量已增强");
                    break;
                }
                break;
            default:
                int progress2 = seekBar.getProgress();
                TurnSignalCamera camera = (TurnSignalCamera) target;
                if (camera != null) {
                    // Clamps to the range 0 to 120 km/h before storing it, so 150 becomes 120, and
                    // saves it through the camera's own preferences.
                    camera.speedThreshold = Math.max(0, Math.min(120, progress2));
                    camera.prefs.edit().putInt("turn_signal_speed_threshold", camera.speedThreshold).apply();
                    break;
                } else {
                    // With no camera, the raw progress is saved to the listener's own preferences
                    // without clamping, under the same key.
                    this.prefs.edit().putInt("turn_signal_speed_threshold", progress2).apply();
                    break;
                }
        }
    }
}
