/*
 * Self-reposting countdown that, every 100 ms on the owner's main handler, shows the whole seconds
 * left in a 3-second window measured from startTime[0]. When the window runs out, it removes the
 * owner's tileStore overlay and hands the navigation bar back to NavBarService. A null
 * owner.tileStore ends the loop, because each run then returns without reposting.
 */
package app.launcher;

import android.widget.TextView;

import com.xy.launcher.NavBarService;

public final class CleanModeCountdown implements Runnable {
        public final QuickSettingsManager owner;
        /**
         * One-element array that is read on every tick, so writing a new time into it restarts the
         * 3-second window.
         */
        public final long[] startTime;
        public final TextView countdownLabel;

        public CleanModeCountdown(QuickSettingsManager owner, long[] startTime, TextView countdownLabel) {
            this.owner = owner;
            this.startTime = startTime;
            this.countdownLabel = countdownLabel;
        }

        @Override
        public final void run() {
            if (owner.tileStore == null) return;
            long elapsed = System.currentTimeMillis() - startTime[0];
            long remain = 3000L - elapsed;
            if (remain <= 0) {
                QuickSettingsManager qsm = owner;
                if (qsm.tileStore != null) {
                    try {
                        qsm.windowManager.removeView(qsm.tileStore);
                        FileLogger.info("QuickSettingsMgr", "exitCleanMode: overlay removed");
                    } catch (Exception e) {
                        ErrorLogger.logError(e, new StringBuilder("exitCleanMode: "), "QuickSettingsMgr");
                    }
                    // Cleared even when removeView fails, so later ticks of this runnable stop at
                    // the first check.
                    qsm.tileStore = null;
                    // 恢复导航栏
                    try {
                        NavBarService svc = NavBarService.instance;
                        if (svc != null) {
                            // Clears the service's clean-mode flag, removes a pending
                            // cleanModeTask from its handler and posts ServiceTask 29; any
                            // Throwable here is swallowed, so the runnable returns normally.
                            svc.cleanModeActive = false;
                            NavBarTask pending = svc.cleanModeTask;
                            if (pending != null) {
                                svc.handler.removeCallbacks(pending);
                            }
                            svc.handler.post(new ServiceTask(svc, 29));
                        }
                    } catch (Throwable ignored) {}
                }
                return;
            }
            // Example: 2001 ms left gives (2001 + 999) / 1000 = 3, and 1 ms left gives 1.
            long sec = (remain + 999) / 1000;  // 向上取整，始终显示 1~3
            countdownLabel.setText("\u7ee7\u7eed\u957f\u6309 " + sec + "s ...");
            owner.mainHandler.postDelayed(this, 100L);
        }
    }
