package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Posted by BootStartupScheduler after boot: launches the app the user chose to start
 * automatically ("autostart_package"), delayMs after the scheduling.
 */
public final class UserAutoStartTask implements Runnable {
    public final Context context;
    public final Handler handler;
    public final String packageName;
    public final String sourceTag;
    public final long delayMs;

    public UserAutoStartTask(Context context, Handler handler, String packageName, String sourceTag, long delayMs) {
        this.context = context;
        this.handler = handler;
        this.packageName = packageName;
        this.sourceTag = sourceTag;
        this.delayMs = delayMs;
    }

    @Override
    public final void run() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            FileLogger.warn("BootStartup", "User auto-start: no launchable activity in " + packageName);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            FileLogger.info("BootStartup", "User auto-start launched: pkg=" + packageName + ", delayMs=" + delayMs
                    + ", source=" + sourceTag);
        } catch (RuntimeException e) {
            ErrorLogger.logException(e, ErrorLogger.prefix("User auto-start failed: ", packageName), "BootStartup");
        }
    }
}
