package app.launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.CoreServiceClient;

/**
 * Click listener of the widget bar, its cards and its settings page; kind selects what a click
 * does: 0 the edit-done button, 1 / 3 the map card's home / company buttons, 2 the map card, 4 the
 * vehicle card, 5 the tyre card, 6 the trip card, 7 the add tile, 8 and 17 a tap outside the
 * settings page, 9 the instrument navigation help, 10 the car model image, 11 the default launcher
 * request, 12 the wallpaper refresh, 13 the wallpaper help, 14 the instrument navigation trigger,
 * 15 / 16 the music card in and out of edit mode, 18 / 19 the settings page's lists of apps shown
 * full screen and of apps that hide the status bar.
 */
public final class WidgetClickListener implements View.OnClickListener {
    public final WidgetBarManager manager;
    public final int kind;

    public WidgetClickListener(WidgetBarManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        WidgetBarManager manager = this.manager;
        NavigationClickListener callback = manager.serviceCallback;
        switch (kind) {
            case 0:
                // Leaving edit mode saves the order; an open picker is closed with it.
                SoundEffects.getInstance().playClick();
                manager.dismissPicker(null);
                return;
            case 1:
                SoundEffects.getInstance().playClick();
                if (callback != null) callback.onMapHomeClick(v);
                return;
            case 2:
                SoundEffects.getInstance().playClick();
                if (callback != null) callback.onMapClick(v);
                return;
            case 3:
                SoundEffects.getInstance().playClick();
                if (callback != null) callback.onMapCompanyClick(v);
                return;
            case 4: {
                SoundEffects.getInstance().playClick();
                NavBarService service = NavBarService.instance;
                if (service != null && service.vehicleControl != null) {
                    service.vehicleControl.showPanel();
                }
                return;
            }
            case 5: {
                // A tap asks the core service for fresh tyre pressures.
                SoundEffects.getInstance().playClick();
                NavBarService service = NavBarService.instance;
                CoreServiceClient client = CoreServiceClient.getInstance();
                if (service != null && client != null && client.isConnected()) {
                    client.sendCommand("getTyrePressure", null, new NavBarQueryCallback(service, 0, 1));
                }
                return;
            }
            case 6: {
                // A tap asks the core service for fresh trip info.
                SoundEffects.getInstance().playClick();
                NavBarService service = NavBarService.instance;
                CoreServiceClient client = CoreServiceClient.getInstance();
                if (service != null && client != null) {
                    client.sendCommand("getTripInfo", null, new NavBarServiceCallback(service, 9));
                }
                return;
            }
            case 7:
                SoundEffects.getInstance().playClick();
                WidgetBarManager.showPickerDialog(manager);
                return;
            case 9:
                manager.showInfoDialog("仪表导航", "开启后，导航应用启动时自动把导航画面投到仪表；也可以点击按钮手动投屏一次。", false);
                return;
            case 10: {
                // The car model dialog: the preset image, a picked image file, or the default.
                String[] images = {"widget_byd_song"};
                String[] labels = {"默认车型图片", "从文件选择图片", "恢复默认图片"};
                Context ctx = manager.context;
                int theme = ThemeColors.isLightMode(ctx) ? android.R.style.Theme_DeviceDefault_Light_Dialog_Alert
                        : android.R.style.Theme_DeviceDefault_Dialog_Alert;
                AlertDialog dialog = new AlertDialog.Builder(ctx, theme).setTitle("车辆图片")
                        .setItems(labels, new DialogClickHandler(manager, images, 0, labels))
                        .setNegativeButton("取消", null).create();
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setType(2032);
                }
                dialog.show();
                return;
            }
            case 11: {
                // Opens the system page where the default home app is chosen.
                manager.dismissSettings();
                try {
                    Intent intent = new Intent(Settings.ACTION_HOME_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    manager.context.startActivity(intent);
                } catch (Exception e) {
                    ErrorLogger.logError(e, new StringBuilder("request default launcher failed: "), "WidgetBarMgr");
                }
                return;
            }
            case 12:
                // The wallpaper refresh keeps the bar's current visibility.
                new WidgetActionRunnable(manager, manager.widgetVisible, 4).run();
                return;
            case 13:
                manager.showInfoDialog("壁纸", "把图片或视频放入 /sdcard/launcher/wallpapers 后点击刷新壁纸即可使用。", false);
                return;
            case 14: {
                // InstrumentNavRunner sends the navigation commands to the instrument cluster; it
                // runs as its own process started through the ADB shell, off the main thread.
                SoundEffects.getInstance().playClick();
                String cmd = "app_process -Djava.class.path=" + manager.context.getApplicationInfo().sourceDir
                        + " /system/bin com.xy.launcher.InstrumentNavRunner";
                new Thread(() -> {
                    String output = AdbCmdTools.execAdbCmd(cmd, 10000);
                    FileLogger.info("WidgetBarMgr", "Instrument nav triggered: " + output);
                }, "InstrumentNav").start();
                return;
            }
            case 15:
                // In edit mode a tap on the music card only leaves edit mode, as on other cards.
                if (manager.widgetAdapter != null) {
                    manager.widgetAdapter.setEditMode(false);
                }
                return;
            case 16:
                SoundEffects.getInstance().playClick();
                if (callback != null) callback.onMusicClick(v);
                return;
            case 18:
                manager.showAppSelectDialog("fullscreen_apps", "全屏显示的应用");
                return;
            case 19:
                manager.showAppSelectDialog("statusbar_hidden_apps", "隐藏状态栏的应用");
                return;
            default:
                // 8 and 17: a tap outside the settings page closes it.
                manager.dismissSettings();
                return;
        }
    }
}
