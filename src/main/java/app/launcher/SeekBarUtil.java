/*
 * Raises a SeekBar's minimum to 25. SeekBar.setMin exists only from API level 26.
 */
package app.launcher;

import android.widget.SeekBar;

public abstract class SeekBarUtil {
    /**
     * 设置进度条的最低值，确保不能拖到0
     */
    public static void setMinBrightness(SeekBar seekBar) {
        int minBrightness = 25;
        seekBar.setMin(minBrightness);
    }
}
