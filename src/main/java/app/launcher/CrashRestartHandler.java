/*
 * Logs every uncaught crash. For the main thread, or a thread whose name starts with CoreService,
 * it also restarts the core service, up to three times. The restart count lives in a one-element
 * array passed in, so it is shared with whoever created the handler rather than being reset with
 * each handler.
 */
package app.launcher;

import com.xy.launcher.CoreService;

public final class CrashRestartHandler implements Thread.UncaughtExceptionHandler {

    public final int[] restartCounter;

    public CrashRestartHandler(int[] restartCounter, String[] receiver) {
        this.restartCounter = restartCounter;
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        FileLogger.error("CoreService", "FATAL: Uncaught exception in thread " + t.getName(), e);
        String name = t.getName();
        // Handle critical threads with restart attempts
        if ("main".equals(name) || t.getName().startsWith("CoreService")) {
            // With the counter at 0, 1 or 2, the crash becomes attempt 1/3, 2/3 or 3/3; at 3 or
            // more it falls through and is only logged.
            if (restartCounter[0] < 3) {
                restartCounter[0]++;
                FileLogger.error("CoreService", "Critical thread crashed, restart attempt " + restartCounter[0] + "/3...");
                try {
                    // Waits two seconds before restarting; an interrupt only cuts the pause short
                    // and the restart still happens.
                    Thread.sleep(2000);
                } catch (InterruptedException ignored) {
                }
                CoreService.restartService();
                return;
            }
        }
        // Otherwise only log the crash
        FileLogger.error("CoreService", "Non-critical thread or max restarts reached, ignoring crash in: " + t.getName());
    }
}
