/*
 * Relays each active media session list change, unchanged, to
 * MusicControlManager.attachBestController, and keeps no state of its own.
 */
package app.launcher;

import android.media.session.MediaSessionManager;

import java.util.List;

/** Forwards to attachBestController(). */
public final class SessionsChangedForwarder implements MediaSessionManager.OnActiveSessionsChangedListener {
    public final MusicControlManager owner;

    public SessionsChangedForwarder(MusicControlManager owner) {
        this.owner = owner;
    }

    @Override
    public void onActiveSessionsChanged(List list) {
        this.owner.attachBestController(list);
    }
}
