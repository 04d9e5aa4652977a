/*
 * Packs three kinds of UI update into one Runnable so they can be posted to a handler. Each
 * constructor fixes kind and fills target, view, extra and value with different types. run
 * switches on kind and casts the fields back, so the casts only hold for instances built by the
 * matching constructor.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xy.launcher.NavBarService;

public final class UiTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object view;
    public final Object extra;
    public final int value;

    public UiTask(QuickSettingsManager target, SeekBar view, int value, TextView extra) {
        this.kind = 2;
        this.target = target;
        this.view = view;
        this.value = value;
        this.extra = extra;
    }

    public UiTask(NavBarService target, ImageButton view, String extra, int value) {
        this.kind = 0;
        this.target = target;
        this.view = view;
        this.extra = extra;
        this.value = value;
    }

    public UiTask(WallpaperAdapter target, int value, Bitmap view, MultiCallbackAdapter extra) {
        this.kind = 1;
        this.target = target;
        this.value = value;
        this.view = view;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // Kind 0 comes from the NavBarService constructor, kind 1 from WallpaperAdapter, and kind
        // 2 from QuickSettingsManager (handled by default).
        int kind = this.kind;
        switch (kind) {
            case 0: {
                NavBarService navBar = (NavBarService) this.target;
                ImageButton button = (ImageButton) this.view;
                String iconName = (String) this.extra;
                int isActive = this.value;
                // The stored value is passed plus one; a value of 0 becomes state 1.
                navBar.applyButton(button, iconName, navBar.buttonState, isActive + 1);
                return;
            }

            case 1: {
                WallpaperAdapter adapter = (WallpaperAdapter) this.target;
                Bitmap bitmap = (Bitmap) this.view;
                MultiCallbackAdapter ctx = (MultiCallbackAdapter) this.extra;
                int currentIndex = adapter.currentIndex;
                int index = this.value;

                // A bitmap is published only if the adapter still shows the index it was loaded
                // for and has not been released. A late result for another page is not published.
                // It still reaches the callback through applyBitmapToPage.
                if (currentIndex == index && !adapter.released) {
                    WallpaperAdapter.publishBitmap(bitmap);
                }

                if (ctx != null) {
                    ctx.applyBitmapToPage(bitmap, index);
                }
                return;
            }

            default: {
                QuickSettingsManager qs = (QuickSettingsManager) this.target;
                SeekBar seekBar = (SeekBar) this.view;
                int progress = this.value;
                TextView valueText = (TextView) this.extra;

                // Updates are dropped once the quick settings panel is hidden or its view is gone.
                // This keeps a late task from touching a detached SeekBar.
                if (qs.isShowing && qs.panelView != null) {
                    seekBar.setProgress(progress);
                    if (valueText != null) {
                        valueText.setText(String.valueOf(progress));
                    }
                }
                return;
            }
        }
    }
}
