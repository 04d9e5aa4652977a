/*
 * Serves two unrelated jobs chosen by constructor. Kind 0 connects ADB and launches a component on
 * a given display through the activity manager. It judges success from the command output and
 * posts either the cast toast task or a failure task to the main handler. Kind 1 applies a
 * percentage to a seek bar, its label and icons through QuickSettingsManager.
 */
package app.launcher;

import android.os.Handler;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xy.launcher.AppLauncherActivity;

public final class ProgressTask implements Runnable {
    public final int kind;
    public final Object owner;
    /**
     * Display ID for kind 0 and percentage for kind 1.
     */
    public final int progress;
    public final Object target;
    public final Object extra;
    public final Object label;

    public ProgressTask(AppLauncherActivity activity, int progress, String componentName, AppInfo2 info, String label) {
        this.kind = 0;
        this.owner = activity;
        this.progress = progress;
        this.target = componentName;
        this.extra = info;
        this.label = label;
    }

    public ProgressTask(QuickSettingsManager owner, SeekBar target, int progress, TextView label, ImageView extra) {
        this.kind = 1;
        this.owner = owner;
        this.target = target;
        this.progress = progress;
        this.label = label;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                    AppLauncherActivity activity = (AppLauncherActivity) owner;
                    String compName = (String) target;
                    AppInfo2 appInfo = (AppInfo2) extra;
                    String label2 = (String) label;
                    int displayIdVal = progress;
                Handler mainHandler = activity.mainHandler;
                try {
                    AdbCmdTools.initialize(activity);
                    if (!AdbCmdTools.ensureConnection()) {
                        // LauncherActivityTask kind 3 shows the cast-specific connection-failure
                        // toast.
                        mainHandler.post(new LauncherActivityTask(activity, 3));
                    } else {
                        // -W makes the activity manager wait for the launch and print its status,
                        // which the check below reads; 10000 is passed as the command's timeout
                        // argument.
                        String result = AdbCmdTools.execAdbCmd(
                                "am start-activity -W --display " + displayIdVal + " -n " + compName, 10000);
                        // Output is matched case-insensitively on either marker: output containing
                        // "Status: ok" counts as success, while null output or output with neither
                        // marker counts as failure.
                        boolean success = result != null && (result.toLowerCase().contains("status: ok")
                                || result.toLowerCase().contains("complete"));
                        mainHandler.post(new CastOrAppsTask(activity, success, appInfo, label2, result));
                    }
                } catch (Exception e) {
                    mainHandler.post(new ErrorToastRunnable(activity, e, 1));
                }
                break;
            default:
                    QuickSettingsManager qm = (QuickSettingsManager) owner;
                        SeekBar seekBar = (SeekBar) target;
                        TextView percentTextView = (TextView) label;
                        ImageView qsIcon = (ImageView) extra;
                seekBar.setProgress(progress);
                if (percentTextView != null) {
                    percentTextView.setText(progress + "%");
                }
                if (qsIcon != null) {
                    qm.updateSocIcon(qsIcon);
                }
                qm.updateSocIndicator(seekBar, percentTextView, qsIcon);
                break;
        }
    }
}
