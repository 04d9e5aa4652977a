/*
 * Runs a periodic ADB connection probe on the keep-alive executor held in AdbCmdTools. Each run
 * checks the connection only when 28 seconds have passed since the shared lastProbeTime. It then
 * schedules itself 30 seconds later, as long as keepAliveScheduled is set and the executor is
 * neither shut down nor terminated.
 */
package app.launcher;

import java.util.concurrent.TimeUnit;

public final class AdbStatusChecker implements Runnable {
    @Override
    public final void run() {
        java.util.concurrent.ScheduledExecutorService executor;
        // Probe at most every 28 s; reschedule itself while keep-alive is active.
        try {
            long now = System.currentTimeMillis();
            if (now - AdbCmdTools.lastProbeTime >= 28000) {
                // The timestamp is stored before the check, so a check that throws still counts as
                // a probe and is not retried on the next run.
                AdbCmdTools.lastProbeTime = now;
                AdbCmdTools.checkConnectionStatus();
            }
        } catch (Throwable t) {
            // A crash still reschedules in the finally block, so one failed probe does not end the
            // keep-alive loop.
            try {
                FileLogger.warn("CmdTools", "ADB status check crashed: " + t.getMessage());
            } finally {
                executor = AdbCmdTools.keepAliveExecutor;
                if (AdbCmdTools.keepAliveScheduled && executor != null && !executor.isShutdown() && !executor.isTerminated()) {
                    executor.schedule(this, 30L, TimeUnit.SECONDS);
                }
            }
            return;
        }
        executor = AdbCmdTools.keepAliveExecutor;
        if (AdbCmdTools.keepAliveScheduled && executor != null && !executor.isShutdown() && !executor.isTerminated()) {
            executor.schedule(this, 30L, TimeUnit.SECONDS);
        }
    }
}
