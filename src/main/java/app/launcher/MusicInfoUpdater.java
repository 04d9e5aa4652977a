/*
 * Pushes now-playing details to the widget bar in two passes over state held by NavBarService. The
 * first pass refreshes media sessions and hands a new cover bitmap to the WidgetBarManager unless
 * its music art view is tagged album_art. It then schedules the second pass 500 ms later with the
 * same title, artist and bitmap. The second pass fills in title and artist only when
 * MusicControlManager still has no title of its own.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.view.View;

import com.xy.launcher.NavBarService;

/**
 * 同步音乐封面与标题到 WidgetBarManager
 * kind 0：刷新媒体会话并推送封面，随后延迟投递 kind 1
 * kind 1：当前标题为空时用已知的标题与歌手补全
 */
public final class MusicInfoUpdater implements Runnable {

    public final int kind;
    public final NavBarState owner;
    public final Bitmap bitmap;
    public final String title;
    public final String artist;

    /**
     * Builds a first-pass task; the kind 1 constructor below takes the same values with the bitmap
     * last.
     */
    public MusicInfoUpdater(NavBarState owner, Bitmap bm, String title, String artist) {
        this.kind = 0;
        this.owner = owner;
        this.bitmap = bm;
        this.title = title;
        this.artist = artist;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                NavBarState owner = this.owner;
                Bitmap bitmap = this.bitmap;
                String t = this.title;
                String a = this.artist;
                MusicControlManager mc = owner.navBarService.musicControl;
                // Without a music controller, nothing is pushed and no second pass is scheduled.
                if (mc == null) {
                    return;
                }
                mc.refreshSessions();
                if (bitmap != null && owner.navBarService.widgetBarManager != null) {
                    WidgetBarManager wm = owner.navBarService.widgetBarManager;
                    String tag = null;
                    if (wm.widgetList != null) {
                        MusicViewHolder holder = wm.findMusicHolder();
                        View artView = holder != null ? holder.albumArtView : null;
                        if (artView != null && "album_art".equals(artView.getTag())) {
                            tag = "album_art";
                        }
                    }
                    // 封面视图已标记为 album_art 时不再覆盖
                    if (tag == null) {
                        WidgetBarManager target = owner.navBarService.widgetBarManager;
                        target.nowPlayingArt = bitmap;
                        // While the bar is paused, only the bitmap is stored, and pendingRefresh
                        // marks that the view still needs updating.
                        if (target.paused) {
                            target.pendingRefresh = true;
                        } else if (target.widgetList != null) {
                            // Passes along the title and artist the widget bar already holds,
                            // together with the new bitmap.
                            target.mainHandler.post(new DispatchRunnable2(target, target.nowPlayingTitle, target.nowPlayingArtist, bitmap, 9));
                        }
                    }
                }
                // The second pass is scheduled even when there was no bitmap, so the title check
                // still runs.
                owner.navBarService.handler.postDelayed(new MusicInfoUpdater(owner, t, a, bitmap), 500L);
                break;
            }
            default: {
                NavBarService service = this.owner.navBarService;
                MusicControlManager mc = service.musicControl;
                // Unlike the first pass, this pass also needs an active controller.
                if (mc == null || mc.controller == null) return;
                String current = mc.lastTitle;
                // Acts only when the controller has no title yet and this task carries one. For
                // example, a null lastTitle with a title set fills the bar, while an existing
                // lastTitle leaves it unchanged.
                if ((current == null || current.isEmpty()) && this.title != null && !this.title.isEmpty()) {
                    if (service.widgetBarManager != null) {
                        WidgetBarManager wm = service.widgetBarManager;
                        Bitmap bitmap = this.bitmap;
                        String t = this.title;
                        String a = this.artist;
                        // A null artist is passed on as an empty string.
                        wm.setNowPlaying(bitmap, t, a == null ? "" : a);
                    }
                    // The nav bar is redrawn only while it is visible; both branches end the run.
                    if (service.isBarVisible()) {
                        NavBarService.refreshNavBar(service);
                        return;
                    }
                    return;
                }
                break;
            }
        }
    }

    public MusicInfoUpdater(NavBarState owner, String title, String artist, Bitmap bitmap) {
        this.kind = 1;
        this.owner = owner;
        this.title = title;
        this.artist = artist;
        this.bitmap = bitmap;
    }
}
