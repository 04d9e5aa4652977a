/*
 * Packs small deferred tasks for several UI and worker classes into one Runnable. The constructors
 * store up to four untyped arguments plus a kind, and run casts them back according to kind. A
 * caller must pair the kind with the constructor and argument order that branch expects, or the
 * casts fail with ClassCastException. The branches marked background-thread post their view work
 * to the owner's mainHandler. The other branches change views directly, so under Android's rule
 * they must run on the main thread.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.xy.launcher.ipc.CoreServiceClient;
import com.xy.launcher.ipc.ICoreServiceCallback;

import java.util.Date;
import java.util.List;

// Multi-task Runnable: dispatches on `kind` to one of several small tasks
public final class DispatchRunnable2 implements Runnable {
    /**
     * Selects the branch in run; any value outside 0 to 8 falls to default, the music card update.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public DispatchRunnable2(Object a, Object b, Object c, Object d, int k) {
        this.kind = k;
        this.first = a;
        this.second = b;
        this.third = c;
        this.fourth = d;
    }

    /**
     * Swaps the first two arguments: the String b becomes first and the owner a becomes second.
     * This matches branches that expect a String in first and the owning object in second.
     */
    public DispatchRunnable2(Object a, String b, String c, Object d, int k) {
        this.kind = k;
        this.second = a;
        this.first = b;
        this.third = c;
        this.fourth = d;
    }
    /**
     * Always kind 3; tv is stored in fourth and iv in third, the same slots case 3 reads them
     * from.
     */
    public DispatchRunnable2(QuickSettingsManager qsm, SeekBar seek, TextView tv, ImageView iv) {
        this.kind = 3;
        this.first = qsm;
        this.second = seek;
        this.fourth = tv;
        this.third = iv;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {// (VideoViewHolder) show the thumbnail if the holder still shows the same video
                String path = (String) first;
                VideoViewHolder vh = (VideoViewHolder) second;
                ImageView iv = (ImageView) third;
                Bitmap bmp = (Bitmap) fourth;
                // A holder that was rebound to a different path after this task was created is
                // left untouched.
                if (path.equals(vh.videoPath)) {
                    iv.setImageBitmap(bmp);
                    iv.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 1: {// (CoreServiceClient)
                String me1 = (String) first;
                CoreServiceClient me = (CoreServiceClient) second;
                me.writeCommand(me1, (String) third, (ICoreServiceCallback) fourth);
                break;
            }
            case 2: {// (MusicControlManager) background-thread
                String trackName = (String) first;
                MusicControlManager me = (MusicControlManager) second;
                String intentAction = (String) third;
                String packageName = (String) fourth;
                // The String passed in first is used as the image URI.
                String uri = trackName;
                // Tries the URI, then loadAlbumArt. If both fail, it waits 150 ms and tries both
                // once more. An interrupt during the wait ends the task without posting anything.
                Bitmap artBitmap = me.loadBitmapFromUri(uri);
                if (artBitmap == null) {
                    artBitmap = me.loadAlbumArt();
                }
                if (artBitmap == null) {
                    try {
                        Thread.sleep(150);
                    } catch (InterruptedException ignored) {
                        break;
                    }
                    artBitmap = me.loadBitmapFromUri(uri);
                    if (artBitmap == null) {
                        artBitmap = me.loadAlbumArt();
                    }
                }
                if (artBitmap != null) {
                    // The scaled result is cached in lastSmallArt before ImageLoadTask2 is posted
                    // to mainHandler.
                    Bitmap scaled = MusicControlManager.scaleToFit(artBitmap);
                    me.lastSmallArt = scaled;
                    me.mainHandler.post(new ImageLoadTask2(me, intentAction, packageName, scaled, 4));
                }
                break;
            }
            case 3: {// (QuickSettingsManager) background-thread
                QuickSettingsManager qsm = (QuickSettingsManager) first;
                SeekBar seek = (SeekBar) second;
                TextView tv = (TextView) fourth;
                ImageView iv = (ImageView) third;
                // Only 1 and 2 are accepted, with 2 meaning on; any other result leaves socSaveOn
                // as it was.
                int socEnable = QuickSettingsManager.queryCoreInt("getSocSaveSwitch", "value");
                if (socEnable == 1 || socEnable == 2) {
                    qsm.socSaveOn = (socEnable == 2);
                }
                final int socLimit = QuickSettingsManager.queryCoreInt("getSOCTarget", "value");
                // Values outside 25 to 70 are ignored, e.g. 80 posts nothing and the seek bar
                // keeps its state. A value of 50 posts a ProgressTask carrying 50.
                if (socLimit >= 25 && socLimit <= 70) {
                    qsm.mainHandler.post(new ProgressTask(qsm, seek, socLimit, tv, iv));
                }
                break;
            }
            case 4: {// (QuickSettingsManager) update every tile
                QuickSettingsManager qsm2 = (QuickSettingsManager) first;
                List<DashTile> tiles = (List<DashTile>) second;
                boolean[] enables = (boolean[]) third;
                String[] labels = (String[]) fourth;

                // enables and labels are indexed in step with tiles, so each must hold at least
                // tiles.size() entries. Otherwise an ArrayIndexOutOfBoundsException stops the loop
                // part way through.
                int idx = 0;
                int count = tiles.size();
                while (idx < count) {
                    DashTile tile = tiles.get(idx);
                    boolean isEnabled = enables[idx];
                    String distanceText = labels[idx];
                    qsm2.updateTileView(tile, isEnabled, distanceText);
                    idx++;
                }
                break;
            }
            case 5: {// (QuickSettingsLayoutListener) size the sliders and align the slider wrapper
                QuickSettingsLayoutListener me3 = (QuickSettingsLayoutListener) first;
                GridLayout gridLayout = (GridLayout) fourth;
                QuickSettingsManager me2 = me3.manager;
                View panel = (View) second;
                // Stops when the panel is stale, meaning it is no longer the manager's panelView
                // and has no parent.
                if (panel != me2.panelView && panel.getParent() == null) {
                    break;
                }
                int[] iArr = (int[]) third;
                int length = iArr.length;
                int i = 0;
                while (i < length) {
                    int id = iArr[i];
                    SeekBar seek2 = (SeekBar) panel.findViewById(id);
                    if (seek2 != null) {
                        // Each listed slider's width is set to its parent's height, e.g. a parent
                        // 320 px tall gives a width of 320. A parent not yet measured, with height
                        // 0, is skipped.
                        int containerHeight = ((View) seek2.getParent()).getHeight();
                        if (containerHeight > 0) {
                            ViewGroup.LayoutParams lp = seek2.getLayoutParams();
                            lp.width = containerHeight;
                            seek2.setLayoutParams(lp);
                        }
                    }
                    i++;
                }
                if (panel == null) {
                    break;
                }
                // In landscape the wrapper's translation is reset to 0. In portrait it is set to
                // the current vertical screen gap between the first tile and the volume slider's
                // container.
                boolean isLandscape = OrientationUtil.isLandscape(me2.appContext, false);
                View wrapper = null;
                float targetY = 0f;
                if (isLandscape) {
                    wrapper = panel.findViewById(ViewIds.qs_slider_wrapper);
                    if (wrapper == null) {
                        break;
                    }
                } else {
                    if (gridLayout.getChildCount() == 0) {
                        break;
                    }
                    View firstTile = gridLayout.getChildAt(0);
                    int[] tilePos = new int[2];
                    firstTile.getLocationOnScreen(tilePos);
                    SeekBar temp_seek = (SeekBar) panel.findViewById(ViewIds.qs_volume_slider);
                    if (temp_seek == null || temp_seek.getParent() == null) {
                        break;
                    }
                    View sliderContainer = (View) temp_seek.getParent();
                    int[] containerPos = new int[2];
                    sliderContainer.getLocationOnScreen(containerPos);
                    // Example: the first tile's top at screen y 400 and the container's top at y
                    // 360 give delta 40, so the wrapper gets translationY 40. A zero gap leaves
                    // the existing translation unchanged.
                    int delta = tilePos[1] - containerPos[1];
                    if (delta == 0) {
                        break;
                    }
                    wrapper = panel.findViewById(ViewIds.qs_slider_wrapper);
                    if (wrapper == null) {
                        break;
                    }
                    targetY = (float) delta;
                }
                wrapper.setTranslationY(targetY);
                break;
            }
            case 6: {// (VehicleControlAdapter) make the card square and size its icon
                VehicleControlAdapter me4 = (VehicleControlAdapter) first;
                final SettingEntry entry = (SettingEntry) third;
                final CardView card = (CardView) second;
                final ControlViewHolder2 vh2 = (ControlViewHolder2) fourth;
                // A width of 0 means the card has not been laid out yet, so nothing changes.
                int cardW = card.getWidth();
                if (cardW > 0) {
                    ViewGroup.LayoutParams clp = card.getLayoutParams();
                    // Height copies width to make the card square, e.g. 180 px wide becomes 180 by
                    // 180. The icon then gets a square side from computeIconSize.
                    clp.height = cardW;
                    card.setLayoutParams(clp);
                    int iconWidth = me4.computeIconSize(cardW, entry);
                    ViewGroup.LayoutParams ilp = vh2.iconView.getLayoutParams();
                    ilp.width = iconWidth;
                    ilp.height = iconWidth;
                    vh2.iconView.setLayoutParams(ilp);
                    vh2.selected = true;
                    // The first positive card width is kept as the host's cellWidth; later cards
                    // do not overwrite it.
                    if (me4.host.cellWidth <= 0) {
                        me4.host.cellWidth = cardW;
                    }
                }
                break;
            }
            case 7: {// (PiPManager.ImageDeliverer) run
                ImageDeliverer deliverer = (ImageDeliverer) second;
                String title = (String) first;
                String artist = (String) third;
                Bitmap art = (Bitmap) fourth;
                PiPManager pip = deliverer.owner;
                if (pip.musicTitleText != null) {
                    String finalTitle = (title != null) ? title : "\u672a\u5728\u64ad\u653e"; // 未在播放
                    // The artist is appended only when it is non-empty, e.g. title "Song" and
                    // artist "Band" give "Song - Band".
                    if (artist != null && !artist.isEmpty()) {
                        finalTitle = finalTitle + " - " + artist;
                    }
                    pip.musicTitleText.setText(finalTitle);
                }
                if (pip.thumbnailView != null && art != null && !art.isRecycled()) {
                    // 拷贝一份再显示
                    Bitmap displayCopy = null;
                    try {
                        // getConfig can return null for some bitmaps, so copy falls back to
                        // ARGB_8888.
                        Bitmap.Config cfg = (art.getConfig() != null) ? art.getConfig() : Bitmap.Config.ARGB_8888;
                        displayCopy = art.copy(cfg, false);
                    } catch (Throwable t) {
                        ErrorLogger.logError(t, new StringBuilder("copy PiP album art failed: "), "PiPManager");
                    }
                    // A failed copy leaves the current thumbnail and blurredBitmap in place.
                    if (displayCopy == null || displayCopy.isRecycled()) {
                        break;
                    }
                    Bitmap prev = pip.blurredBitmap;
                    // The field and the view switch to the new copy before the old bitmap is
                    // scheduled for recycling, so this view no longer references prev when it is
                    // recycled.
                    pip.blurredBitmap = displayCopy;
                    pip.thumbnailView.setImageBitmap(displayCopy);

                    // 延迟 1 秒回收旧 Bitmap
                    if (prev != null && prev != displayCopy && !prev.isRecycled()) {
                        final Bitmap deadline = prev;
                        pip.mainHandler.postDelayed(() -> {
                            try { if (!deadline.isRecycled()) deadline.recycle(); } catch (Throwable ignore) {}
                        }, 1000L);
                    }
                }
                break;
            }
            case 8: {// (FileLogger) run - dispatchLog工作逻辑
                FileLogger me5 = (FileLogger) second;
                String level = (String) first;
                String tag = (String) third;
                String msg = (String) fourth;
                try {
                    // The writer is opened lazily on first use. If it is still null after that,
                    // the message is dropped.
                    if (me5.writer == null) {
                        me5.initWriter();
                    }
                    if (me5.writer != null) {
                        // Rotation is checked before every line is written.
                        me5.rotateIfNeeded();
                        // Each line has the form "<timestamp> level/tag: msg", e.g. level "W" and
                        // tag "BootStartup" give "<timestamp> W/BootStartup: msg".
                        String line = me5.timestampFormat.format(new Date())
                                + " " + level + "/" + tag + ": " + msg;
                        me5.writer.println(line);
                    }
                } catch (Throwable t) {
                    // 日志系统自身不能抛异常；最多落 logcat
                    Log.e("FileLogger", "write failed: " + t.getMessage());
                }
                break;
            }
            default: {// (WidgetBarManager) update the music card
                WidgetBarManager wbm = (WidgetBarManager) second;
                String title = (String) first;
                String artist = (String) third;
                Bitmap art = (Bitmap) fourth;
                if (wbm.paused) {
                    // 暂停中：只记下待刷新
                    wbm.pendingRefresh = true;
                    return;
                }
                // If there is no music card holder, nothing is drawn and pendingLabel and
                // pendingArt stay as they were.
                MusicViewHolder holder = wbm.findMusicHolder();
                if (holder == null) return;
                if (holder.favButton != null) {
                    // The favourite button is hidden only when the current music package equals
                    // the single package name written here.
                    String cur = WidgetBarManager.getMusicPackage(wbm.context);
                    boolean notMediaCenter = !"com.byd.mediacenter".equals(cur);
                    holder.favButton.setVisibility(notMediaCenter ? View.VISIBLE : View.GONE);
                }
                // A null or empty title uses the placeholder, e.g. title "" and artist "X" give
                // the placeholder followed by " - X".
                String displayText = (title != null && !title.isEmpty()) ? title : "等待播放";
                if (artist != null && !artist.isEmpty()) {
                    displayText = displayText + " - " + artist;
                }
                // Missing art falls back to nowPlayingArt before the comparison below.
                if (art == null) art = wbm.nowPlayingArt;
                // pendingLabel and pendingArt hold what was drawn last. Art is compared by
                // reference, so a new Bitmap with the same pixels still counts as changed.
                boolean sameLabel = displayText.equals(wbm.pendingLabel);
                boolean sameArt = (art == wbm.pendingArt);
                // 同曲同 art：仅同步标题的 selected 状态
                if (sameLabel && sameArt) {
                    if (holder.titleView != null) {
                        holder.titleView.setSelected(wbm.titleSelected);
                    }
                    return;
                }
                if (holder.titleView != null) {
                    if (!sameLabel) holder.titleView.setText(displayText);
                    holder.titleView.setSelected(wbm.titleSelected);
                }
                if (holder.albumArtView != null) {
                    if (art != null) {
                        if (!sameArt) holder.albumArtView.setImageBitmap(art);
                        // The tag marks that real art is shown; the else branch reads it to decide
                        // whether the default cover may replace the image.
                        holder.albumArtView.setTag("album_art");
                    } else {
                        Object tag = holder.albumArtView.getTag();
                        // && binds first: the default cover is set when the title is missing or the
                        // placeholder, or when the view carries neither tag, so shown art is kept
                        // when new art is missing.
                        if (title == null || title.isEmpty() || "等待播放".equals(title) || !"album_art".equals(tag) && !"default_set".equals(tag)) {
                            try {
                                Drawable defaultCover = WidgetCardAdapter.getDefaultCover(holder.albumArtView.getContext());
                                if (defaultCover != null) {
                                    holder.albumArtView.setImageDrawable(defaultCover);
                                    holder.albumArtView.setTag("default_set");
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
                // These are recorded only after a full update, so the early returns above never
                // change them.
                wbm.pendingLabel = displayText;
                wbm.pendingArt = art;
                break;
            }
        }
    }
}
