/*
 * Refreshes the owning WidgetBarManager's car preview image and then its widget list when the
 * broadcast arrives. Each owner field is null-checked first, because either may be unset at that
 * moment.
 */
package app.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

// 车型变更时重新加载车型预览图并刷新列表
public final class CarModelReceiver extends BroadcastReceiver {
    public final WidgetBarManager owner;

    public CarModelReceiver(WidgetBarManager owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WidgetBarManager wbm = owner;
        if (wbm.settingsView != null) {
            ImageView iv = wbm.settingsView.findViewById(ViewIds.iv_car_model_preview);
            if (iv != null) VehicleControlManager.loadCarModelImage(iv);
        }
        if (wbm.widgetAdapter != null) {
            wbm.widgetAdapter.notifyDataSetChanged();
        }
    }
}
