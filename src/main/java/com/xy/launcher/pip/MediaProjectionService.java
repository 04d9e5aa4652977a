/*
 * Runs as a foreground service that turns the screen-capture result in its start intent into a
 * MediaProjection and holds it until the service is destroyed. Each start first posts its
 * notification, creating the channel on O and later, and only then reads result_code and
 * result_data. It stops any projection it already holds before requesting a new one. onDestroy
 * stops the current projection, and onBind returns null, so binding is not offered.
 */
package com.xy.launcher.pip;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;

import app.launcher.WindowApiHelper;
import app.launcher.PipHelper;

/**
 * Foreground service that obtains the MediaProjection from the result
 * passed in its start intent.
 */
public class MediaProjectionService extends Service {
    private MediaProjection projection;
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Start as a foreground service
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = PipHelper.createPipChannel();
            PipHelper.setChannelDescription(channel);
            NotificationManager nm = getSystemService(NotificationManager.class);
            if (nm != null) nm.createNotificationChannel(channel);
        }
        Notification.Builder nb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ? PipHelper.createPipNotificationBuilder(this)
            : new Notification.Builder(this);
        Notification n = nb.setContentTitle("画中画")
            .setContentText("地图投影运行中")
            .setSmallIcon(android.R.drawable.ic_media_play)
            .build();
        // From API 29 the foreground start goes through WindowApiHelper; earlier versions call
        // startForeground directly with id 9999.
        if (Build.VERSION.SDK_INT >= 29) {
            WindowApiHelper.startForegroundNotification(this, n);
        } else {
            startForeground(9999, n);
        }
        // The service is now in the foreground, so the MediaProjection can be created.
        if (intent != null) {
            int resultCode = intent.getIntExtra("result_code", 0);
            Intent resultData = intent.getParcelableExtra("result_data");
            if (resultData != null) {
                MediaProjectionManager mgr =
                    (MediaProjectionManager) getSystemService(
                        android.content.Context.MEDIA_PROJECTION_SERVICE);
                if (mgr != null) {
                    // Stopping the previous projection before replacing it means a repeated start
                    // never leaves two projections held by this service.
                    if (projection != null) projection.stop();
                    projection = mgr.getMediaProjection(resultCode, resultData);
                }
            }
        }
        // START_NOT_STICKY keeps the system from recreating the service after it is killed, so no
        // projection is resumed without a fresh grant.
        return START_NOT_STICKY;
    }

    @Override
    public final void onDestroy() {
        if (projection != null) {
            projection.stop();
            projection = null;
        }
        super.onDestroy();
    }
}
