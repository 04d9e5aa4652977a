/*
 * Runs a two-step music refresh on the navigation bar's main handler. Kind 0 refreshes the media
 * sessions and posts kind 1 for 500 ms later, which polls the current playback state and clears
 * the music display when no controller is left. Both steps do nothing when the service has no
 * MusicControlManager.
 */
package app.launcher;

import android.view.View;
import android.widget.ImageView;

import com.xy.launcher.NavBarService;

public final class NavBarTickTask implements Runnable {
    public final int kind;
    public final NavBarState state;

    public NavBarTickTask(NavBarState navBarState, int i) {
        this.kind = i;
        this.state = navBarState;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                NavBarState navBarState = this.state;
                NavBarService service = navBarState.navBarService;
                MusicControlManager musicControlManager = service.musicControlManager;
                if (musicControlManager != null) {
                    musicControlManager.refreshSessions();
                    // The follow-up poll is posted 500 ms later on the same main handler, so it
                    // runs after this refresh rather than inline.
                    service.mainHandler.postDelayed(new NavBarTickTask(navBarState, 1), 500L);
                    return;
                }
                return;
            default:
                NavBarState navBarState2 = this.state;
                NavBarService service2 = navBarState2.navBarService;
                MusicControlManager musicControlManager2 = service2.musicControlManager;
                if (musicControlManager2 != null) {
                    musicControlManager2.pollCurrentState();
                    // After polling, a null controller is treated as nothing playing: the playing
                    // flag is cleared, the widget bar shows placeholder text with an empty second
                    // field and is marked inactive, the cover is reset and the music icon is
                    // hidden.
                    if (service2.musicControlManager.controller == null) {
                        service2.musicPlaying = false;
                        WidgetBarManager widgetBarManager = service2.widgetBarManager;
                        if (widgetBarManager != null) {
                            widgetBarManager.setNowPlaying(null, "等待播放", "");
                            service2.widgetBarManager.setMusicActive(false);
                        }
                        service2.updateMusicCover(null);
                        ImageView musicIconView = service2.musicIconView;
                        if (musicIconView != null) {
                            musicIconView.setVisibility(View.GONE);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
