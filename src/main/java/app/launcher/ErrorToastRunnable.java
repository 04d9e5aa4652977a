/*
 * Shows an error toast built from a caught exception, with kind choosing the message prefix: 0 for
 * restore, 1 for casting to a screen, and any other value for uninstall.
 */
package app.launcher;

import android.view.View;

import com.xy.launcher.AppLauncherActivity;

public final class ErrorToastRunnable implements Runnable {
    public final int kind;
    public final AppLauncherActivity activity;
    public final Exception error;

    public ErrorToastRunnable(AppLauncherActivity activity, Exception error, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.error = error;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AppLauncherActivity activity = this.activity;
                Exception exc = this.error;
                activity.getClass();
                // A null exception message is concatenated as the text "null".
                Toaster.showToast(activity, "恢复异常: " + exc.getMessage());
                break;
            case 1:
                AppLauncherActivity activity2 = this.activity;
                Exception exc2 = this.error;
                activity2.getClass();
                Toaster.showToast(activity2, "投屏异常: " + exc2.getMessage());
                break;
            default:
                AppLauncherActivity activity3 = this.activity;
                Exception exc3 = this.error;
                // Only the uninstall path hides the loading view, as the failed-uninstall branch
                // of BackgroundTask2 also does.
                View view = activity3.loadingView;
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                Toaster.showToast(activity3, "卸载异常: " + exc3.getMessage());
                break;
        }
    }
}
