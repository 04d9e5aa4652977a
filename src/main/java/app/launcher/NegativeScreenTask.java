/*
 * Starts the services of the first package in WidgetBarManager.EXCLUDED_PACKAGES, each by an
 * explicit component, and logs every outcome tagged with sourceTag so the caller can be traced.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

/**
 * Posted by BootStartupScheduler after boot (kind 0): starts the services of the negative-screen
 * package, the left-most screen that the launcher leaves out of its own app lists.
 */
public final class NegativeScreenTask implements Runnable {
    public final Context context;
    public final int kind;
    public final String sourceTag;

    public NegativeScreenTask(Context context, int kind, String sourceTag) {
        this.context = context;
        this.kind = kind;
        this.sourceTag = sourceTag;
    }

    @Override
    public final void run() {
        String pkg = WidgetBarManager.EXCLUDED_PACKAGES[0];
        try {
            // GET_SERVICES is what fills info.services; without it the array stays null and the
            // early return below would always fire.
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SERVICES);
            if (info.services == null || info.services.length == 0) {
                FileLogger.warn("BootStartup", "Negative screen package has no service: " + pkg);
                return;
            }
            // A package that declares several services gets one start attempt per service, in
            // manifest order.
            for (ServiceInfo service : info.services) {
                Intent intent = new Intent().setComponent(new ComponentName(pkg, service.name));
                try {
                    context.startService(intent);
                    FileLogger.info("BootStartup", "Negative screen service started: " + service.name + ", source=" + sourceTag);
                } catch (RuntimeException e) {
                    ErrorLogger.logException(e, ErrorLogger.prefix(service.name, " start failed: "), "BootStartup");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An uninstalled package only logs a warning.
            FileLogger.warn("BootStartup", "Negative screen package not installed: " + pkg + ", source=" + sourceTag);
        }
    }
}
