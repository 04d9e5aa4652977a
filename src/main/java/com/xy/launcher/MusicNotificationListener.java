/*
 * Watches notifications from a fixed list of music app packages and turns them into now-playing
 * updates for the navigation bar. A posted notification is filtered by package, de-duplicated by
 * title within 1.5 s and mined for title, text and album art from several sources in turn. When a
 * NavBarState controller is set, the result goes as a MusicInfoUpdater to that controller's
 * service handler under a one-per-second throttle. Removed notifications from the same packages
 * post a NavBarTickTask instead. On connect, the notifications already showing are replayed
 * through the same path.
 */
package com.xy.launcher;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.launcher.ErrorLogger;
import app.launcher.FileLogger;
import app.launcher.MusicInfoUpdater;
import app.launcher.NavBarState;
import app.launcher.NavBarTickTask;

public class MusicNotificationListener extends NotificationListenerService {
    /**
     * Set on connect and cleared on disconnect; volatile so other threads see the current listener
     * or null.
     */
    public static volatile MusicNotificationListener instance = null;
    /**
     * Read into a local before use; while it is null, both the posted and removed paths skip their
     * update.
     */
    public static volatile NavBarState controller = null;

    /**
     * Compared with exact equals; a package not listed is ignored for both posted and removed
     * notifications.
     */
    public static final String[] SUPPORTED_PACKAGES = {
        "com.netease.cloudmusic.iot",
        "com.netease.cloudmusic.auto",
        "com.netease.cloudmusic",
        "com.kugou.android.auto",
        "com.kugou.android",
        "com.tencent.qqmusiccar",
        "com.tencent.qqmusic",
        "cn.kuwo.player.auto",
        "cn.kuwo.player",
        "com.luna.music.car",
        "com.byd.mediacenter"
    };

    /**
     * lastTitle and lastTitleTime form the de-dup window; starting from "" and 0, the first
     * notification always passes, since the elapsed time is far over 1500 ms.
     */
    public String lastTitle = "";
    public long lastTitleTime = 0;

    @Override // android.service.notification.NotificationListenerService
    public final void onListenerConnected() {
        // A failure in the superclass callback is only logged, so instance is still set and the
        // scan below still runs.
        try {
            super.onListenerConnected();
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("onListenerConnected super error: "), "MusicNotiListener");
        }
        instance = this;
        FileLogger.info("MusicNotiListener", "NotificationListener connected");
        // Picks up notifications posted before the connection, which onNotificationPosted never
        // delivered.
        scanExistingNotifications();
    }

    @Override // android.service.notification.NotificationListenerService
    public final void onListenerDisconnected() {
        try {
            super.onListenerDisconnected();
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("onListenerDisconnected super error: "), "MusicNotiListener");
        }
        instance = null;
        FileLogger.info("MusicNotiListener", "NotificationListener disconnected");
    }

    @Override // android.service.notification.NotificationListenerService
    public final void onNotificationPosted(StatusBarNotification sbn) {
        handleNotification(sbn);
    }

    @Override // android.service.notification.NotificationListenerService
    public final void onNotificationRemoved(StatusBarNotification sbn) {
        if (sbn == null) return;
        String packageName = sbn.getPackageName();
        boolean isSupported = false;
        for (String pkg : SUPPORTED_PACKAGES) {
            if (pkg.equals(packageName)) {
                isSupported = true;
                break;
            }
        }
        if (!isSupported) return;

        NavBarState ctrl = controller;
        if (ctrl != null) {
            // The tick runs on the handler of the controller's service rather than on this
            // callback's thread; the argument 0 is passed through unchanged.
            ctrl.navBarService.handler.post(new NavBarTickTask(ctrl, 0));
        }
    }

    public final void handleNotification(StatusBarNotification sbn) {
        if (sbn == null) return;
        String packageName = sbn.getPackageName();
        boolean isSupported = false;
        for (String pkg : SUPPORTED_PACKAGES) {
            if (pkg.equals(packageName)) {
                isSupported = true;
                break;
            }
        }
        if (!isSupported) return;

        Notification notification = sbn.getNotification();
        if (notification == null) return;

        String title = null;
        String text = null;
        Bitmap albumArt = null;
        Bundle extras = notification.extras;

        // If extras is null, title, text and art all stay null, yet an update with no data is
        // still posted when the throttle allows it.
        if (extras != null) {
            // Tried as a String first and then as a CharSequence, because apps may store styled
            // text under android.title.
            String titleForCheck = extras.getString("android.title");
            if (titleForCheck == null) {
                CharSequence cs = extras.getCharSequence("android.title");
                if (cs != null) {
                    titleForCheck = cs.toString();
                }
            }
            // A repeat of the last title within 1500 ms returns early: processed at t=10000 and
            // reposted at 11000 it is dropped, reposted at 11600 it goes through. A null title
            // never matches, so untitled notifications skip this check.
            if (titleForCheck != null && titleForCheck.equals(lastTitle)) {
                if (System.currentTimeMillis() - lastTitleTime < 1500) {
                    return;
                }
            }

            title = extras.getString("android.title");
            if (title == null) {
                CharSequence cs = extras.getCharSequence("android.title");
                if (cs != null) {
                    title = cs.toString();
                }
            }

            CharSequence textCs = extras.getCharSequence("android.text");
            if (textCs != null) {
                text = textCs.toString();
            }
            // android.subText becomes the second line only when android.text is missing.
            if (text == null) {
                CharSequence subTextCs = extras.getCharSequence("android.subText");
                if (subTextCs != null) {
                    text = subTextCs.toString();
                }
            }

            // Album art is looked up in order: android.largeIcon, android.largeIcon.big,
            // Notification.getLargeIcon and then the media session metadata, each step running
            // only if the earlier ones found nothing. Icons that load as non-bitmap drawables are
            // skipped, and each step swallows its own errors so the next one can still try.
            try {
                Object largeIcon = extras.get("android.largeIcon");
                if (largeIcon instanceof Bitmap) {
                    albumArt = (Bitmap) largeIcon;
                } else if (largeIcon instanceof Icon) {
                    Drawable drawable = ((Icon) largeIcon).loadDrawable(getApplicationContext());
                    if (drawable instanceof BitmapDrawable) {
                        albumArt = ((BitmapDrawable) drawable).getBitmap();
                    }
                }
            } catch (Exception ignored) {}

            if (albumArt == null) {
                try {
                    Object largeIconBig = extras.get("android.largeIcon.big");
                    if (largeIconBig instanceof Bitmap) {
                        albumArt = (Bitmap) largeIconBig;
                    } else if (largeIconBig instanceof Icon) {
                        Drawable drawable = ((Icon) largeIconBig).loadDrawable(getApplicationContext());
                        if (drawable instanceof BitmapDrawable) {
                            albumArt = ((BitmapDrawable) drawable).getBitmap();
                        }
                    }
                } catch (Exception ignored) {}
            }

            if (albumArt == null) {
                try {
                    Icon notificationLargeIcon = notification.getLargeIcon();
                    if (notificationLargeIcon != null) {
                        Drawable drawable = notificationLargeIcon.loadDrawable(getApplicationContext());
                        if (drawable instanceof BitmapDrawable) {
                            albumArt = ((BitmapDrawable) drawable).getBitmap();
                        }
                    }
                } catch (Exception ignored) {}
            }

            // The session token lets a MediaController read the player's current metadata, where
            // album art, then art, then display icon bitmaps are tried.
            MediaSession.Token sessionToken = extras.getParcelable("android.mediaSession");
            if (albumArt == null && sessionToken != null) {
                try {
                    MediaController mediaController = new MediaController(getApplicationContext(), sessionToken);
                    MediaMetadata metadata = mediaController.getMetadata();
                    if (metadata != null) {
                        albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                        if (albumArt == null) {
                            albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
                        }
                        if (albumArt == null) {
                            albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON);
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.logError(e, new StringBuilder("Failed to get album art from MediaSession: "), "MusicNotiListener");
                }
            }
        }

        Notification.Action[] actions = notification.actions;
        if (actions == null || actions.length == 0) {}

        // The de-dup window moves only when a title was found; an untitled notification leaves the
        // previous title and time in place.
        if (title != null) {
            lastTitle = title;
            lastTitleTime = System.currentTimeMillis();
        }

        NavBarState ctrl = controller;
        if (ctrl != null) {
            long currentTime = System.currentTimeMillis();
            // A separate throttle, shared by all packages: at most one update per 1000 ms. Updates
            // at 0 and 600 ms mean the second is dropped even if its title is new. A dropped
            // update clears the de-dupe window, so the same title reposted later is processed.
            if (currentTime - ctrl.lastTime >= 1000) {
                ctrl.lastTime = currentTime;
                // Title, text and art are handed over as found, each possibly null.
                ctrl.navBarService.handler.post(new MusicInfoUpdater(ctrl, albumArt, title, text));
            } else {
                lastTitleTime = 0;
            }
        }
    }

    /**
     * Any exception, such as from getActiveNotifications, is logged here rather than propagating
     * out of onListenerConnected.
     */
    public final void scanExistingNotifications() {
        try {
            StatusBarNotification[] notifications = getActiveNotifications();
            if (notifications == null) return;
            // Each active notification goes through the same filter, de-dup and throttle; because
            // the loop finishes well within one second, updates after the first posted one are
            // usually dropped by the 1000 ms throttle.
            for (StatusBarNotification sbn : notifications) {
                handleNotification(sbn);
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("scanExistingNotifications failed: "), "MusicNotiListener");
        }
    }
}
