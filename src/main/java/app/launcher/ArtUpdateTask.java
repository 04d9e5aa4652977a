package app.launcher;

import android.graphics.Bitmap;

/**
 * Steps of a track change in MusicControlManager.updateFromMetadata. Kinds 0, 1 and 3 run on the
 * main thread and show the new title and artist at once (a null art keeps the cover until the art
 * arrives): 0 before art is loaded from a URI, 3 before a large bitmap is scaled, 1 when the
 * metadata carries no art. Kind 2 runs on the art executor for that last case: it looks for art in
 * the session's other fields and hands what it finds to the main thread.
 */
public final class ArtUpdateTask implements Runnable {
    public final MusicControlManager manager;
    public final String title;
    public final String artist;
    public final int kind;

    public ArtUpdateTask(MusicControlManager manager, String title, String artist, int kind) {
        this.manager = manager;
        this.title = title;
        this.artist = artist;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MusicControlManager manager = this.manager;
        switch (kind) {
            case 2: {
                Bitmap art = manager.loadAlbumArt();
                // Dropped when a newer track replaced this load meanwhile.
                if (art == null || Thread.currentThread().isInterrupted()) {
                    return;
                }
                Bitmap small = MusicControlManager.scaleToFit(art);
                manager.lastSmallArt = small;
                manager.mainHandler.post(new ImageLoadTask2(manager, title, artist, small, 2));
                return;
            }
            default: {
                NavBarServiceCallback callback = manager.callback;
                if (callback != null) {
                    callback.updateNowPlaying(null, title, artist);
                }
                return;
            }
        }
    }
}
