package app.launcher;

import android.view.View;

/**
 * End action of the widget bar's slide: kind 2 after showing (the bar settles, drops its hardware
 * layer and replays the now-playing card), kind 3 after hiding (the bar and its container are made
 * invisible).
 */
public final class WidgetAction implements Runnable {
    public final WidgetBarManager bar;
    public final int kind;

    public WidgetAction(WidgetBarManager bar, int kind) {
        this.bar = bar;
        this.kind = kind;
    }

    @Override
    public final void run() {
        WidgetBarManager bar = this.bar;
        View topView = bar.getTopView();
        switch (kind) {
            case 2:
                bar.barLocked = false;
                if (topView != null) {
                    topView.setLayerType(View.LAYER_TYPE_NONE, null);
                    topView.setHasTransientState(false);
                }
                if (bar.nowPlayingTitle != null || bar.nowPlayingArt != null) {
                    bar.setNowPlaying(bar.nowPlayingArt, bar.nowPlayingTitle, bar.nowPlayingArtist);
                }
                bar.scheduleBlurRefresh();
                return;
            default:
                // A show started meanwhile cancels this animation, so the bar is still meant to be
                // hidden here.
                if (bar.widgetBarView != null) {
                    bar.widgetBarView.setVisibility(View.INVISIBLE);
                }
                if (bar.embeddedContainer != null) {
                    bar.embeddedContainer.setVisibility(View.INVISIBLE);
                }
                return;
        }
    }
}
