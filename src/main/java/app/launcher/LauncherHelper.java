package app.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xy.launcher.AppLauncherActivity;
import com.xy.launcher.LauncherApp;
import com.xy.launcher.MainActivity;

/**
 * The runtime SCREEN_ON receiver LauncherApp registers: checks the nav bar service and warms the
 * app drawer's list.
 */
public final class LauncherHelper extends BroadcastReceiver {
    public final LauncherApp app;

    public LauncherHelper(LauncherApp app) {
        this.app = app;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_SCREEN_ON.equals(intent.getAction())) return;
        LauncherApp.handleScreenOn(app);
        // The drawer's list is loaded ahead only once the usage notice is acknowledged.
        if (MainActivity.isFirstTimeNoticeShown(app) && AppLauncherActivity.appsLoading.compareAndSet(false, true)) {
            new Thread(new ScreenOnRestartTask(app.getApplicationContext(), 0), "AppPreload").start();
        }
    }
}
