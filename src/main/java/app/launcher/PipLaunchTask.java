/*
 * Launches a component on a given display through shell am commands, optionally force-stopping
 * packages first. A failed launch is handed back to PiPManager. If a non-forced launch fails, it
 * is retried through launchOnDisplay with force set to true. If a forced launch fails,
 * PiPManagerTask mode 9 is posted on the manager's handler. Exceptions in any step only end the
 * task.
 */
package app.launcher;

import android.text.TextUtils;

public final class PipLaunchTask implements Runnable {
    public final String component;
    public final int displayId;
    public final boolean forceLaunch;
    public final String packageName;
    public final PiPManager manager;

    public PipLaunchTask(PiPManager piPManager, String component, boolean forceLaunch, String packageName, int displayId) {
        this.manager = piPManager;
        this.component = component;
        this.forceLaunch = forceLaunch;
        this.packageName = packageName;
        this.displayId = displayId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String component = this.component;
        String packageName = this.packageName;
        PiPManager piPManager = this.manager;
        String launchPackage;
        try {
            // component is either package/activity or a bare package; for example, com.a.b/.Main
            // yields launchPackage com.a.b. A null component throws here, which the catch turns
            // into an early return.
            if (component.contains("/")) {
                launchPackage = component.split("/")[0];
            } else {
                launchPackage = component;
            }
        } catch (Exception e) {
            e.getMessage();
            return;
        }
        boolean forceLaunch = this.forceLaunch;
        boolean hasActivity;
        try {
            if (forceLaunch) {
                // The previously used package is stopped only when it is non-empty and differs
                // from the one about to launch, so the same package is not stopped twice.
                if (!TextUtils.isEmpty(packageName) && !packageName.equals(launchPackage)) {
                    AdbCmdTools.execAdbCmd("am force-stop ".concat(packageName), 2500);
                }
                AdbCmdTools.execAdbCmd("am force-stop " + launchPackage, 3000);
                try {
                    // The pause separates the force-stops from the start command; an interrupt
                    // merely shortens it.
                    Thread.sleep(450L);
                } catch (InterruptedException ignored) {
                }
            }
            hasActivity = component.contains("/");
        } catch (Exception e) {
            e.getMessage();
            return;
        }
        int displayId = this.displayId;
        try {
            String result;
            // With an activity, the component goes after -n, while a bare package is appended as a
            // plain argument. -S is added only when forced, and a forced launch gets a 10000
            // timeout instead of 5000.
            if (hasActivity) {
                result = AdbCmdTools.execAdbCmd("am start-activity " + (forceLaunch ? "-S " : "") + "-W --display " + displayId + " -n " + component, forceLaunch ? 10000 : 5000);
            } else {
                String forceFlag = forceLaunch ? "-S " : "";
                StringBuilder append = new StringBuilder("am start-activity ").append(forceFlag).append("-W --display ");
                result = AdbCmdTools.execAdbCmd(append.append(displayId).append(" ").append(component).toString(), forceLaunch ? 10000 : 5000);
            }
            if (PiPManager.isLaunchFailed(result)) {
                String detail = result != null ? result.trim() : "null result";
                if (!forceLaunch) {
                    // A warm launch on the virtual display failed; retry once with a cold start
                    FileLogger.warn("PiPManager", "PiP launch needs cold start on VD, retrying with force-stop: " + detail);
                    // The retry passes null and true to launchOnDisplay, and this task returns
                    // without posting the failure task.
                    piPManager.launchOnDisplay(displayId, component, null, true);
                    return;
                }
                FileLogger.warn("PiPManager", "PiP launch failed after force-stop: " + detail);
                piPManager.handler.post(new PiPManagerTask(piPManager, 9));
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
