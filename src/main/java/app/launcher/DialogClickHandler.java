/*
 * Handles list clicks for two settings dialogs, with kind deciding how the three untyped
 * constructor arguments are cast. For kind 0, the car model choice is stored in the
 * "car_model_prefs" shared preferences, or a file picker activity is started whose result arrives
 * through a receiver kept on the WidgetBarManager. After that, the settings preview and the widget
 * list are refreshed. Any other kind maps a selected index through
 * WidgetBarManager.AUTOSTART_DELAY_MINUTES and stores the result as "autostart_delay".
 */
package app.launcher;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.launcher.FilePickerProxyActivity;

/**
 * Click listener shared by two dialogs.
 *
 * <p>kind:<br>
 * 0 = car model image picker (preset image, pick a file, restore default)<br>
 * otherwise = autostart delay picker
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {

    public final int kind;
    /**
     * For kind 0, first is the WidgetBarManager, second the image names and third the item labels.
     * Otherwise first is a one-element int array holding the selected index, second the
     * SharedPreferences and third a TextView that may be null.
     */
    public final Object first, second, third; // meaning depends on kind

    public DialogClickHandler(Object first, Object second, int kind, Object third) {
        this.kind = kind; this.first = first; this.second = second; this.third = third;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: { // car model picker
                WidgetBarManager wm = (WidgetBarManager) first;
                String[] imgs = (String[]) second;
                String[] items = (String[]) third;
                Context ctx = wm.context;
                // which is the clicked position: 0 is the preset, 1 picks a file and 2 restores
                // the default. Any other position returns without touching preferences or views.
                if (which == 0) {
                    // Use the preset image
                    String assetName = imgs[0];
                    // Removing the custom path leaves the preset drawable name as the only stored
                    // choice.
                    ctx.getSharedPreferences("car_model_prefs", Context.MODE_PRIVATE)
                            .edit().remove("car_model_image_path")
                            .putString("car_model_drawable", assetName).apply();
                    Toast.makeText(ctx, "已设置为 " + items[0], Toast.LENGTH_SHORT).show();
                } else if (which == 1) {
                    // Pick an image file
                    wm.dismissSettings();
                    try {
                        // The receiver is registered only on the first pick, and later picks reuse
                        // wm.itemCallback, so repeated picks do not register more receivers.
                        if (wm.itemCallback == null) {
                            wm.itemCallback = new CarModelReceiver(wm);
                            ctx.registerReceiver(wm.itemCallback,
                                    new IntentFilter("com.xy.launcher.CAR_MODEL_CHANGED"));
                        }
                        Intent intent = new Intent(ctx, FilePickerProxyActivity.class);
                        intent.putExtra("pick_type", "car_model");
                        // NEW_TASK lets the start work when ctx is not an Activity context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                    } catch (Exception e) {
                        ErrorLogger.logError(e, new StringBuilder("launchFilePickerForCarModel failed: "), "WidgetBarMgr");
                    }
                    // Returns before the preview refresh, since the picked image is only reported
                    // later through the CAR_MODEL_CHANGED receiver.
                    return;
                } else if (which == 2) {
                    // Restore the default image: clear the drawable, then the custom image path
                    ctx.getSharedPreferences("car_model_prefs", Context.MODE_PRIVATE)
                            .edit().remove("car_model_image_path")
                            .putString("car_model_drawable", "").apply();
                    // The second edit decides the final state: the drawable key is removed and the
                    // image path is stored as an empty string.
                    ctx.getSharedPreferences("car_model_prefs", Context.MODE_PRIVATE)
                            .edit().putString("car_model_image_path", "")
                            .remove("car_model_drawable").apply();
                    Toast.makeText(ctx, "已恢复默认车辆图片", Toast.LENGTH_SHORT).show();
                } else {
                    return;
                }
                // The refresh runs only for positions 0 and 2. settingsView and widgetAdapter may
                // be null when those views are not built, and the checks skip them.
                View sv = wm.settingsView;
                if (sv != null) {
                    ImageView preview = sv.findViewById(ViewIds.iv_car_model_preview);
                    if (preview != null) VehicleControlManager.loadCarModelImage(preview);
                }
                if (wm.widgetAdapter != null) wm.widgetAdapter.notifyDataSetChanged();
                break;
            }
            default: { // autostart delay picker
                int[] selected = (int[]) first;
                SharedPreferences prefs = (SharedPreferences) second;
                TextView val = (TextView) third;
                // selected[0] must be a valid index into AUTOSTART_DELAY_MINUTES. The mapped
                // value, not the index, is stored, shown with the 秒 suffix and logged.
                int delay = WidgetBarManager.AUTOSTART_DELAY_MINUTES[selected[0]];
                prefs.edit().putInt("autostart_delay", delay).apply();
                if (val != null) val.setText(delay + "秒");
                FileLogger.info("WidgetBarMgr", "Auto-start delay set to: " + delay + "s");
                break;
            }
        }
    }
}
