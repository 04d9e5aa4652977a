/*
 * Launches a chosen package's main activity when run, which is typically posted on a Handler, and
 * can schedule a return home afterwards. The constructor captures every input. run reads the
 * return-home preference, asks the PackageManager for the package's launch intent, starts it and
 * logs the outcome. Only when the launch succeeds and the preference is set does it post a
 * ScreenOnRestartTask on the same handler three seconds later.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

// 启动用户设定的自启动应用，并按设置稍后返回桌面
public final class AutoStartLauncher implements Runnable {
    public final Context context;
    /**
     * Appears only in the log line as actualDelayMs; run itself never waits on it.
     */
    public final long delayMs;
    public final Handler handler;
    public final String packageName;
    public final String source;

    public AutoStartLauncher(Context context, Handler handler, String packageName, String source, long delayMs) {
        this.context = context;
        this.handler = handler;
        this.packageName = packageName;
        this.source = source;
        this.delayMs = delayMs;
    }

    @Override
    public final void run() {
        Context ctx = this.context;
        Handler handler = this.handler;
        String packageName = this.packageName;
        String source = this.source;
        long delayMs = this.delayMs;
        SharedPreferences prefs = ctx.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE);
        // Read before the try block, so it defaults to false when the key was never written.
        boolean home = prefs.getBoolean("autostart_return_home", false);
        try {
            Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                // NEW_TASK is required because ctx need not be an Activity when startActivity is
                // called.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                ctx.startActivity(intent);
                FileLogger.info("BootStartup",
                        "User auto-start launched: pkg=" + packageName
                                + ", returnHome=" + home
                                + ", actualDelayMs=" + delayMs
                                + ", source=" + source);
                if (home) {
                    handler.postDelayed(new ScreenOnRestartTask(ctx, 2), 3000L);
                }
            } else {
                FileLogger.warn("BootStartup", "No launch intent for auto-start package: " + packageName);
            }
        } catch (Exception e) {
            // Any exception from the intent lookup or the start lands here, so a failed launch is
            // logged instead of thrown out of run.
            ErrorLogger.logFailure(e, new StringBuilder("User auto-start failed: "), "BootStartup");
        }
    }
}
