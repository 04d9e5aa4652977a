package com.xy.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicBoolean;

import app.launcher.BootStartupScheduler;
import app.launcher.FileLogger;

/**
 * On BOOT_COMPLETED records when the boot happened (the anchor BootStartupScheduler measures its
 * boot window and auto-start delay from) and schedules the post-boot tasks.
 */
public class BootReceiver extends BroadcastReceiver {

    /**
     * Held while one thread is re-enabling the accessibility service, so the screen-on path, the
     * activity and the boot path never toggle it at the same time.
     */
    public static final AtomicBoolean accessibilityToggling = new AtomicBoolean(false);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            return;
        }
        Context appContext = context.getApplicationContext();
        FileLogger.info("BootReceiver", "BOOT_COMPLETED received");
        appContext.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).edit()
                .putLong("boot_event_elapsed_ms", SystemClock.elapsedRealtime())
                .apply();
        BootStartupScheduler.scheduleBootStartup(appContext, new Handler(Looper.getMainLooper()), "BootReceiver");
    }
}
