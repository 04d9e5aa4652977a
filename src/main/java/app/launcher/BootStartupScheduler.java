/*
 * Schedules two one-shot startup actions on the caller's Handler after boot: a negative screen
 * task after 3 s, and a launch of the user's chosen package after a delay set in seconds. Nothing
 * runs until the usage notice has been acknowledged. Delays are measured from a boot anchor
 * derived from an elapsed-realtime value stored in "launcher_prefs". Two static AtomicBoolean
 * flags make each action post at most once per process.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;

import com.xy.launcher.MainActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BootStartupScheduler {
    public static final AtomicBoolean autoStartScheduled = new AtomicBoolean(false);
    public static final AtomicBoolean negativeScreenScheduled = new AtomicBoolean(false);

    /**
     * 支持重试调度：若负一屏服务与用户自启动任务均已安排，再次调用不会重复启动。
     */
    public static void scheduleBootStartup(Context context, Handler handler, String sourceTag) {
        if (context == null || handler == null) {
            return;
        }

        final Context appContext = context.getApplicationContext();
        if (!MainActivity.isFirstTimeNoticeShown(appContext)) {
            FileLogger.info("BootStartup", "Skip boot startup before usage notice acknowledged, source=" + sourceTag);
            return;
        }
        final long nowElapsed = SystemClock.elapsedRealtime();
        final SharedPreferences prefs = appContext.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE);
        final long saved = prefs.getLong("boot_event_elapsed_ms", -1L);
        final long bootAnchor;
        // A stored anchor is used only if it is positive, not in the future, and at most 10
        // minutes (600000 ms) old. Otherwise the anchor is 0 while uptime is under 10 minutes, or
        // the current time after that. Example: with no stored value at 45000 ms of uptime, the
        // anchor is 0.
        if (saved > 0L && saved <= nowElapsed && (nowElapsed - saved) <= 600000L) {
            bootAnchor = saved;
        } else {
            bootAnchor = (nowElapsed > 600000L) ? nowElapsed : 0L;
        }

        if ((nowElapsed - bootAnchor) > 600000L) {
            FileLogger.info("BootStartup", "Skip boot startup outside boot window, source=" + sourceTag);
            return;
        }

        if (negativeScreenScheduled.compareAndSet(false, true)) {
            handler.postDelayed(new NegativeScreenTask(appContext, 0, sourceTag), 3000L);
            FileLogger.info("BootStartup", "Negative screen service scheduled, delay=3000ms, source=".concat(sourceTag));
        }

        final String pkg = prefs.getString("autostart_package", "");
        // The package is checked before the compare-and-set, so a blank package leaves the flag
        // unset and a later call can still schedule.
        if (pkg != null && !pkg.trim().isEmpty() && autoStartScheduled.compareAndSet(false, true)) {
            final int grid = prefs.getInt("autostart_delay", 6);
            final int normalized = Math.max(0, grid);
            final long baseDelay = normalized * 1000L;
            // Time already spent since the anchor is subtracted from the delay. Example: a delay
            // of 6 with anchor 0 at 4000 ms of uptime waits 2000 ms, and the result is never below
            // 0.
            final long remaining = Math.max(0L, (bootAnchor + baseDelay) - SystemClock.elapsedRealtime());

            final String appPackage = pkg.trim();
            handler.postDelayed(
                    new AutoStartLauncher(appContext, handler, appPackage, sourceTag, remaining),
                    remaining
            );
            FileLogger.info("BootStartup", "User auto-start scheduled: pkg=" + appPackage
                    + ", configuredDelay=" + grid + "s, actualDelayMs=" + remaining
                    + ", source=" + sourceTag);
        }
    }
}
