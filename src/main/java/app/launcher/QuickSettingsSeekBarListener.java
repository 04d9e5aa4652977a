/*
 * Drives four quick-settings sliders, picked by mode: 0 is media volume, 1 screen brightness, 2
 * instrument brightness, and 3 or higher navigation volume. During a drag it mostly updates the
 * value label, though screen brightness is also written to the system setting live. On release it
 * commits the value: media volume is set on the calling thread and the others go through the
 * manager's ioExecutor. isDragging, lastBrightnessSync and navVolumeUpdated are state shared with
 * QuickSettingsManager.
 */
package app.launcher;

import android.media.AudioManager;
import android.provider.Settings;
import android.widget.SeekBar;
import android.widget.TextView;

public final class QuickSettingsSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int mode;
    public final QuickSettingsManager manager;
    public final TextView valueText;

    public QuickSettingsSeekBarListener(QuickSettingsManager quickSettingsManager, TextView textView, int i) {
        this.mode = i;
        this.manager = quickSettingsManager;
        this.valueText = textView;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar sb) {
        switch (this.mode) {
            case 0:
                // If getSystemService returns null, the release is ignored and no volume is set.
                AudioManager am = (AudioManager) this.manager.appContext.getSystemService("audio");
                if (am != null) {
                    int level = sb.getProgress();
                    // Stream 3 is AudioManager.STREAM_MUSIC and flags 0 shows no volume UI. The
                    // slider position is used as the raw stream index with no scaling.
                    am.setStreamVolume(3, level, 0);
                    this.manager.setSystemVolumeBar(level);
                    FileLogger.info("QuickSettingsMgr", "QS mediaVolume AudioManager set progress=" + level);
                    return;
                }
                return;
            case 1:
                // Within this class isDragging is set only after a live settings write failed with
                // SecurityException. In that case the final value is handed to the executor as
                // DeferredAction code 6; otherwise the live writes have already applied it.
                if (this.manager.isDragging) {
                    int progress = sb.getProgress();
                    // Maps slider 0 to 100 onto brightness 10 to 255. For example, 0 gives 10, 50
                    // gives round(122.5) + 10 = 133, and 100 or more gives 255.
                    int brightnessValue = 10;
                    if (progress > 0) {
                        brightnessValue = progress >= 100 ? 255 : Math.round(progress * 245.0f / 100.0f) + 10;
                    }
                    this.manager.ioExecutor.execute(new DeferredAction(this, brightnessValue, 6));
                    return;
                }
                return;
            case 2:
                int progress2 = sb.getProgress();
                // The step is clamped to 0 to 10 and then shifted by one, giving an API value of 1
                // to 11. For example, 12 becomes 11 and -1 becomes 1. The unclamped step is still
                // the one saved and passed to the task.
                int level2 = progress2 >= 0 ? progress2 : 0;
                int j = level2 <= 10 ? level2 : 10;
                int apiVal = j + 1;
                FileLogger.info("QuickSettingsMgr", "instBrt onStopTrackingTouch: step=" + progress2 + " -> apiVal=" + apiVal);
                // lastBrightnessSync is stamped before the asynchronous write is queued.
                this.manager.lastBrightnessSync = System.currentTimeMillis();
                this.manager.saveInstrumentStep(progress2);
                this.manager.ioExecutor.execute(new QuickSettingsTask2(this, apiVal, progress2, 1));
                return;
            default:
                FileLogger.info("QuickSettingsMgr", "QS naviVolume onStop progress=" + sb.getProgress());
                QuickSettingsManager quickSettingsManager = this.manager;
                int vol = sb.getProgress();
                // The value is clamped to 0 to 10 and stored in navVolumeLevel, so 14 is stored as
                // 10. The task receives both the clamped and the raw value.
                int clamped = quickSettingsManager.navVolumeLevel = Math.max(0, Math.min(vol, 10));
                quickSettingsManager.navVolumeUpdated = System.currentTimeMillis();
                quickSettingsManager.ioExecutor.execute(new QuickSettingsTask2(quickSettingsManager, clamped, vol, 0));
                return;
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar sb) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
        switch (this.mode) {
            case 0:
                TextView textView = this.valueText;
                if (textView != null) {
                    textView.setText(String.valueOf(progress));
                    return;
                }
                return;
            case 1:
                TextView textView2 = this.valueText;
                if (textView2 != null) {
                    textView2.setText(String.valueOf(progress));
                }
                // Only user drags write the system setting; programmatic setProgress calls just
                // refresh the label.
                if (fromUser) {
                    int brightnessValue = 10;
                    if (progress > 0) {
                        brightnessValue = progress >= 100 ? 255 : Math.round((progress * 245.0f) / 100.0f) + 10;
                    }
                    try {
                        // Writing screen_brightness needs the write-settings permission. If it
                        // throws SecurityException, isDragging is set so that onStopTrackingTouch
                        // retries the write through the executor.
                        Settings.System.putInt(this.manager.appContext.getContentResolver(), "screen_brightness", brightnessValue);
                        return;
                    } catch (SecurityException e) {
                        this.manager.isDragging = true;
                        return;
                    }
                }
                return;
            case 2:
                TextView textView3 = this.valueText;
                if (textView3 != null) {
                    // Instrument steps are displayed times ten, so step 7 reads 70.
                    textView3.setText(String.valueOf(progress * 10));
                    return;
                }
                return;
            default:
                TextView textView4 = this.valueText;
                if (textView4 != null) {
                    textView4.setText(String.valueOf(progress));
                    return;
                }
                return;
        }
    }
}
