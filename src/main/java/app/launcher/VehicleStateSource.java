/*
 * Reads one vehicle value chosen by kind from the CoreService body, ADAS, light or vehicle
 * services. read maps kinds 0 to 9 to fixed getters and any other kind to the inside-light door
 * state. get returns false for every kind.
 */
package app.launcher;

import android.view.animation.PathInterpolator;

import com.xy.launcher.CoreService;

public final class VehicleStateSource implements StateReader, BooleanGetter {
    public final int kind;

    public VehicleStateSource(int kind) {
        this.kind = kind;
    }

    @Override
    public final int read() {
        // Each call queries the static CoreService service field at that moment; nothing is cached
        // in this object.
        switch (this.kind) {
            case 0: return CoreService.bodyService.getSunroofState();
            case 1: return CoreService.adasService.getSLAState();
            case 2: return CoreService.adasService.getTJAState();
            case 3: return CoreService.adasService.getESPState();
            case 4: return CoreService.bodyService.getSunroofWindowblindPosition();
            case 5: return CoreService.bodyService.getWindowOpenPercent(5);
            case 6: return CoreService.bodyService.getWindowOpenPercent(6);
            case 7: return CoreService.bodyService.getDoorState(6);
            case 8: return CoreService.lightService.getDayTimeLightState();
            case 9: return CoreService.vehicleService.getEnergyFeedback();
            // Every kind not matched above falls through to this getter, including 10 and negative
            // values.
            default: return CoreService.vehicleService.getInsideLightDoorState();
        }
    }

    @Override
    public final boolean get() {
        // All three branches read QuickSettingsManager.enterInterpolator into a local and return
        // false, whatever the kind.
        switch (this.kind) {
            case 11: {
                PathInterpolator interpolator = QuickSettingsManager.enterInterpolator;
                return false;
            }
            case 12: {
                PathInterpolator interpolator = QuickSettingsManager.enterInterpolator;
                return false;
            }
            default: {
                PathInterpolator interpolator = QuickSettingsManager.enterInterpolator;
                return false;
            }
        }
    }
}
