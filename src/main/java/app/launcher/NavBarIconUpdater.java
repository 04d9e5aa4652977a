/*
 * Applies one snapshot of connectivity flags to the NavBarService status icons. One shared icon
 * shows Wi-Fi, otherwise mobile data, otherwise it is hidden; the Bluetooth icon shows an on or an
 * off image, or is hidden. Theme and icons are then reapplied when the nav bar view exists, and
 * nothing happens at all while rootView is null.
 */
package app.launcher;

import android.view.View;
import android.widget.ImageView;

import com.xy.launcher.NavBarService;

/**
 * NavBar 状态图标刷新
 */
// 系统相关图标刷新
public final class NavBarIconUpdater implements Runnable {

    public final NavBarService service;
    public final boolean showWifi;
    public final boolean showData;
    public final boolean showBluetooth;
    public final boolean bluetoothOn;

    public NavBarIconUpdater(NavBarService service, boolean wifi, boolean data, boolean bt, boolean on) {
        this.service = service;
        this.showWifi = wifi;
        this.showData = data;
        this.showBluetooth = bt;
        this.bluetoothOn = on;
    }

    @Override
    public void run() {
        if (this.service.rootView == null) return;
        ImageView wifiIcon = this.service.wifiIcon;
        if (wifiIcon != null) {
            // Wi-Fi takes precedence when both the Wi-Fi and the data flags are set.
            if (this.showWifi) {
                wifiIcon.setImageResource(DrawableIds.statusbar_wifi);
                this.service.wifiIcon.setVisibility(View.VISIBLE);
            } else if (this.showData) {
                wifiIcon.setImageResource(DrawableIds.statusbar_data_signal_level_4);
                this.service.wifiIcon.setVisibility(View.VISIBLE);
            } else {
                wifiIcon.setVisibility(View.GONE);
            }
        }
        if (this.service.bluetoothIcon != null) {
            if (this.showBluetooth) {
                this.service.bluetoothIcon.setVisibility(View.VISIBLE);
                // bluetoothOn only matters when showBluetooth is set.
                this.service.bluetoothIcon.setImageResource(this.bluetoothOn ? DrawableIds.statusbar_bluetooth1 : DrawableIds.statusbar_bluetooth0);
            } else {
                this.service.bluetoothIcon.setVisibility(View.GONE);
            }
        }
        if (this.service.navBarView != null) {
            // Runs after both icons have been updated; the light or dark choice is read again from
            // ThemeColors on each run.
            this.service.applyTheme(ThemeColors.isLightMode(this.service));
            this.service.refreshIcons();
        }
    }
}
