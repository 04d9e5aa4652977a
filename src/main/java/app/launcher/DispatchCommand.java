package app.launcher;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.xy.launcher.manager.BYDEnergyDeviceManager;

public final class DispatchCommand implements NavigationCallback, AccessibilityViewCommand {
    public final int mode;
    public final Object target;
    public final int argument;

    public DispatchCommand(Object target, int argument, int mode) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final boolean perform(View view, CommandArguments arguments) {
        SideSheetBehavior behavior = (SideSheetBehavior) target;
        int state = argument;
        // Hands off to SideSheetBehavior.ˋ; target must be a SideSheetBehavior or the cast throws.
        return SideSheetBehavior.ˋ(behavior, state, view, arguments);
    }

    @Override
    public final int run() {
        int command = mode;
        int connection = argument;
        Object target = this.target;
        // Mode 0 sets energy mode, mode 1 sets road surface mode, and any other value sets
        // operation mode. Each receives argument and returns the call's result.
        switch (command) {
            case 0:
                return BYDEnergyDeviceManager.callSetEnergyMode((BYDEnergyDeviceManager) target, connection);
            case 1:
                return BYDEnergyDeviceManager.callSetRoadSurfaceMode((BYDEnergyDeviceManager) target, connection);
            default:
                return BYDEnergyDeviceManager.callSetOperationMode((BYDEnergyDeviceManager) target, connection);
        }
    }
}
