package app.launcher;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;

/**
 * Callbacks of the attached media session, delivered on the manager's main handler: new metadata
 * goes through updateFromMetadata, a play state change reaches the nav bar, and a destroyed session
 * is detached and the playback state reset.
 */
public final class ControllerCallback extends MediaController.Callback {
    public final MusicControlManager owner;

    public ControllerCallback(MusicControlManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onMetadataChanged(MediaMetadata metadata) {
        if (metadata != null) {
            owner.updateFromMetadata(metadata);
        }
    }

    @Override
    public final void onPlaybackStateChanged(PlaybackState state) {
        if (state == null) {
            return;
        }
        owner.nullStateCount = 0;
        boolean playing = state.getState() == PlaybackState.STATE_PLAYING;
        if (playing != owner.playing) {
            owner.playing = playing;
            if (owner.callback != null) {
                owner.callback.setPlaying(playing);
            }
        }
    }

    @Override
    public final void onSessionDestroyed() {
        FileLogger.info("MusicCtrlMgr", "Session destroyed");
        owner.detachController();
        if (owner.callback != null) {
            owner.callback.resetPlayback();
        }
    }
}
