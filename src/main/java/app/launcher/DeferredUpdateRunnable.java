/*
 * Runnable with two jobs, picked by mode. Mode 0 runs after a bar animation: it unlocks the bar,
 * clears the top view's layer and transient state, and re-applies now-playing info. It then either
 * reposts the saved widget values or asks the service for fresh vehicle state, and finally
 * schedules a blur refresh. Any other mode refreshes a ViewPager2's adapter.
 */
package app.launcher;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.xy.launcher.NavBarService;

public final class DeferredUpdateRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public DeferredUpdateRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                FrameAnimationCallback frameRunnable = (FrameAnimationCallback) this.target;
                // barLocked is cleared first so the updates below run against an unlocked bar.
                frameRunnable.owner.barLocked = false;
                View topViewAfter = frameRunnable.owner.getTopView();
                if (topViewAfter != null) {
                    // Returns the top view to normal drawing and drops its transient flag so it
                    // can be recycled again.
                    topViewAfter.setLayerType(View.LAYER_TYPE_NONE, null);
                    topViewAfter.setHasTransientState(false);
                }
                if (frameRunnable.owner.nowPlayingTitle != null || frameRunnable.owner.nowPlayingArt != null) {
                    frameRunnable.owner.setNowPlaying(frameRunnable.owner.nowPlayingArt, frameRunnable.owner.nowPlayingTitle, frameRunnable.owner.nowPlayingArtist);
                }
                // Double.MIN_VALUE and negative index or height mean "nothing saved". If any one
                // is set, the saved values are posted to the widget list through
                // ViewHolderUpdater; otherwise vehicle state is requested from the running
                // service, if there is one.
                if (frameRunnable.owner.lastSpeed != Double.MIN_VALUE || frameRunnable.owner.savedIndex >= 0 || frameRunnable.owner.savedHeight >= 0) {
                    int idx = frameRunnable.owner.savedIndex;
                    int hgt = frameRunnable.owner.savedHeight;
                    frameRunnable.owner.lastSpeed = frameRunnable.owner.lastSpeed;
                    frameRunnable.owner.savedIndex = idx;
                    frameRunnable.owner.savedHeight = hgt;
                    // Without a widget list the saved values are kept, but nothing is posted.
                    if (frameRunnable.owner.widgetList != null) {
                        frameRunnable.owner.mainHandler.post(new ViewHolderUpdater(frameRunnable.owner, frameRunnable.owner.lastSpeed, idx, hgt));
                    }
                } else {
                    NavBarService service = NavBarService.instance;
                    if (service != null) {
                        service.requestVehicleState();
                    }
                }
                frameRunnable.owner.scheduleBlurRefresh();
                break;
            }
            default:
                ViewPager2 p = (ViewPager2) this.target;
                TileInfo[] controls = WidgetBarManager.CONTROLS;
                // A null pager, or one without an adapter, is skipped.
                RecyclerView.Adapter adapter2 = p != null ? p.getAdapter() : null;
                if (adapter2 != null) {
                    adapter2.notifyDataSetChanged();
                }
        }
    }
}
