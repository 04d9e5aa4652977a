package app.launcher;

import android.media.Rating;
import android.media.session.MediaController;
import android.view.View;

import com.xy.launcher.NavBarService;

/**
 * Widget bar work chosen by kind: 0 rebinds the cards after the observer was registered again, 1
 * applies the blur crop, 4 to 7 are the music card's favourite, previous, play / pause and next
 * buttons, 8 and 10 refresh the lock and trunk slots, 9 follows a change of the card list.
 */
public final class UiBindTask implements Runnable {
    public final WidgetBarManager manager;
    public final int kind;

    public UiBindTask(WidgetBarManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    public static MusicControlManager musicManager() {
        NavBarService service = NavBarService.instance;
        return service != null ? service.musicControlManager : null;
    }

    @Override
    public final void run() {
        WidgetBarManager manager = this.manager;
        switch (kind) {
            case 0:
                WidgetBarManager.rebindAllHolders(manager);
                return;
            case 1:
                manager.applyBlur();
                return;
            case 4: {
                // The favourite is the session's heart rating; the icon follows when the session
                // reports the new rating in its metadata.
                MusicControlManager music = musicManager();
                MediaController controller = music != null ? music.controller : null;
                if (controller != null) {
                    controller.getTransportControls().setRating(Rating.newHeartRating(!music.favorited));
                }
                return;
            }
            case 5:
                sendOrLaunch(0);
                return;
            case 6: {
                MusicControlManager music = musicManager();
                if (music == null) {
                    return;
                }
                MediaController controller = music.controller;
                if (controller != null) {
                    if (music.isPlaying()) {
                        controller.getTransportControls().pause();
                    } else {
                        controller.getTransportControls().play();
                    }
                } else {
                    // No session yet: the music app is started and play is sent once its session
                    // appears (MusicControlTask kind 1 retries for a while).
                    music.launchMusicApp();
                    music.flagCount = 0;
                    music.mainHandler.removeCallbacks(music.refreshTask);
                    music.mainHandler.postDelayed(music.refreshTask, 800L);
                }
                return;
            }
            case 7:
                sendOrLaunch(2);
                return;
            case 8:
                manager.refreshControl("lock");
                return;
            case 9: {
                // The done button is shown while the cards are being edited.
                View done = manager.widgetBarView != null ? manager.widgetBarView.findViewById(ViewIds.btn_edit_done) : null;
                if (done != null) {
                    boolean editMode = manager.widgetAdapter != null && manager.widgetAdapter.editMode;
                    done.setVisibility(editMode ? View.VISIBLE : View.GONE);
                }
                // Nothing here may request layout when nothing changed: every layout pass posts
                // this task again (LayoutListener kind 0). The adapter binds changed cards itself.
                manager.scheduleBlurRefresh();
                return;
            }
            default:
                manager.refreshControl("trunk");
                return;
        }
    }

    /**
     * Sends previous (0) or next (2) to the session; without one the music app is started and the
     * command waits for its session.
     */
    public static void sendOrLaunch(int action) {
        MusicControlManager music = musicManager();
        if (music == null) {
            return;
        }
        MusicControlTask command = new MusicControlTask(music, action);
        if (music.controller != null) {
            command.run();
            return;
        }
        music.launchMusicApp();
        if (music.pendingRunnable != null) {
            music.mainHandler.removeCallbacks(music.pendingRunnable);
        }
        music.unusedCount = 0;
        music.pendingRunnable = new DeferredMusicCommand(music, command);
        music.mainHandler.postDelayed(music.pendingRunnable, 800L);
    }
}
