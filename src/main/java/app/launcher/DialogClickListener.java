/*
 * Handles clicks in two dialogs, chosen by kind. Kind 0 serves the per-app action list: the first
 * two items cast the app to a display, the third restores it on a background thread, and the
 * fourth asks to uninstall it unless it is a system app. Any other kind saves trimmed text from an
 * EditText as a custom text mapping for a numbered slot in SharedPreferences.
 */
package app.launcher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.xy.launcher.AppLauncherActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final KeyEvent.Callback view;
    public final Object data;
    /**
     * Slot number appended to the preference keys in the text-entry kind; kind 0 ignores it.
     */
    public final int slot;

    public DialogClickListener(KeyEvent.Callback view, Object data, int slot, int kind) {
        this.kind = kind;
        this.view = view;
        this.data = data;
        this.slot = slot;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        KeyEvent.Callback view = this.view;
        Object data = this.data;
        switch (this.kind) {
            case 0:
                    AppLauncherActivity activity1 = (AppLauncherActivity) view;
                        AppInfo2 app = (AppInfo2) data;
                // Dialog button clicks arrive as negative which values, and only items 0 to 3
                // exist, so anything else returns early.
                if (which < 0 || which > 3) return;
                switch (which) {
                    case 0:
                        // Item 0 passes display ID 1 and item 1 passes display ID 0, each with its
                        // own display name.
                        activity1.castToDisplay(app, 1, "仪表");
                        break;
                    case 1:
                        activity1.castToDisplay(app, 0, "中控");
                        break;
                    case 2:
                        Toaster.showToast(
                                activity1,
                                "正在恢复 \"" + app.label + "\" ..."
                        );
                        // DispatchRunnable kind 4 performs the restore on a thread named after the
                        // package.
                        new Thread(new DispatchRunnable(4, activity1, app), "ScreenRestore-" + app.packageName).start();
                        break;
                    case 3:
                        boolean isSystem = false;
                        // An app whose package cannot be found counts as non-system, so the
                        // uninstall confirmation is still offered.
                        try {
                            android.content.pm.ApplicationInfo ai = activity1.getPackageManager()
                                    .getApplicationInfo(app.packageName, 0);
                            isSystem = (ai.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0;
                        } catch (PackageManager.NameNotFoundException e) {
                            isSystem = false;
                        }
                        if (isSystem) {
                            Toaster.showToast(
                                    activity1,
                                    "系统应用无法卸载"
                            );
                        } else {
                            new AlertDialog.Builder(activity1, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                                    .setTitle("卸载应用")
                                    .setMessage("确定要卸载 \"" + app.label + "\" 吗？")
                                    .setPositiveButton("卸载", new ConfirmClickListener(app, 0, activity1))
                                    .setNegativeButton("取消", null)
                                    .show();
                        }
                        break;
                }
                break;
            default:
                    EditText editText = (EditText) view;
                SharedPreferences dlgSwcPrefs = (SharedPreferences) data;
                String customText = editText.getText().toString().trim();
                // Blank or whitespace-only input writes nothing, keeping the slot's earlier
                // mapping; otherwise both keys go in one edit, so mapping and text change
                // together.
                if (!customText.isEmpty()) {
                    dlgSwcPrefs.edit()
                            .putString("swc_mapping_" + slot, "tts_custom")
                            .putString("swc_tts_text_" + slot, customText)
                            .apply();
                }
                break;
        }
    }
}
