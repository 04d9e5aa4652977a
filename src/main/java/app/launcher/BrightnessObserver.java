/*
 * Mirrors the system screen brightness setting onto the quick settings panel. When the setting
 * changes and the panel is showing, it moves the panel's brightness slider and updates its text
 * label to the matching percentage.
 */
package app.launcher;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.widget.SeekBar;
import android.widget.TextView;

public final class BrightnessObserver extends ContentObserver {
  public final QuickSettingsManager panel;

  public BrightnessObserver(QuickSettingsManager panel, Handler handler) {
    super(handler);
    this.panel = panel;
  }

  @Override
  public final void onChange(boolean selfChange) {
    QuickSettingsManager panel = this.panel;
    if (panel.isShowing && panel.panelView != null) {
      SeekBar sBrightnessSlider = (SeekBar) this.panel.panelView.findViewById(ViewIds.qs_brightness_slider);
      TextView tvBrightnessValue = (TextView) this.panel.panelView.findViewById(ViewIds.qs_brightness_value);
      // Without the slider there is nothing to update. The text label is optional and is skipped
      // when it is absent.
      if (sBrightnessSlider == null) {
        return;
      }
      try {
        // An unset setting reads as 128 before brightnessToPercent converts it. Any exception is
        // swallowed, so a failed read leaves the slider and label as they were.
        int nBrightness = QuickSettingsManager.brightnessToPercent(Settings.System.getInt(this.panel.appContext.getContentResolver(), "screen_brightness", 128));
        sBrightnessSlider.setProgress(nBrightness);
        if (tvBrightnessValue != null) {
          tvBrightnessValue.setText(String.valueOf(nBrightness));
        }
      } catch (Exception e) {
      }
    }
  }
}
