/*
 * Binds a target object, an int argument and a mode so that they can run later, either as an
 * accessibility view command or as an int-returning task. perform moves a side sheet to the stored
 * state and always reports success. run casts the same target to the device manager type and uses
 * mode to pick which setter receives the argument.
 */
package app.launcher;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.xy.launcher.manager.BYDEnergyDeviceManager;

public final class DispatchCommand implements IntTask, AccessibilityViewCommand {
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
        // Moves the sheet to state; target must be a SideSheetBehavior or the cast throws.
        behavior.setState(state);
        return true;
    }

    @Override
    public final int run() {
        int command = mode;
        int connection = argument;
        Object target = this.target;
        // Mode 0 sets the energy mode, 1 the road surface mode, and any other value, such as 2 or
        // -1, the operation mode; run returns the setter's result.
        switch (command) {
            case 0:
                return ((BYDEnergyDeviceManager) target).setEnergyMode(connection);
            case 1:
                return ((BYDEnergyDeviceManager) target).setRoadSurfaceMode(connection);
            default:
                return ((BYDEnergyDeviceManager) target).setOperationMode(connection);
        }
    }
}
