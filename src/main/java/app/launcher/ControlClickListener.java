package app.launcher;

import android.view.View;

/**
 * Click listener for the media buttons of PiPManager.
 * switch (kind):
 * 0 = PREV      → handleAction("prev")
 * 1 = PLAY/PAUSE → toggle icon + handleAction("play")
 * 2 = NEXT      → handleAction("next")
 * 3 = FAV       → handleAction("fav")
 * otherwise = toggleAppPicker()
 */
public final class ControlClickListener implements View.OnClickListener {

    public final int kind;
    public final PiPManager owner;

    /**
     * kind selects the button; kinds 0 to 3 do nothing while owner.mediaBridge is null.
     */
    public ControlClickListener(PiPManager owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                if (owner.mediaBridge != null) {
                    owner.mediaBridge.handleAction("prev");
                }
                break;
            case 1:
                if (owner.mediaBridge != null) {
                    // The icon is set from the playback state read before the play action is sent.
                    boolean playing = owner.mediaBridge.isPlaybackActive();
                    owner.playPauseButton.setImageResource(
                            playing ? DrawableIds.widget_music_btn_pause
                                    : DrawableIds.widget_music_btn_play);
                    owner.mediaBridge.handleAction("play");
                }
                break;
            case 2:
                if (owner.mediaBridge != null) {
                    owner.mediaBridge.handleAction("next");
                }
                break;
            case 3:
                if (owner.mediaBridge != null) {
                    owner.mediaBridge.handleAction("fav");
                }
                break;
            default:
                // Toggling the app picker does not depend on a media controller.
                owner.toggleAppPicker();
                break;
        }
    }
}
