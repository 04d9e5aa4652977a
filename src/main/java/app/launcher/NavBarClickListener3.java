/*
 * A single click listener shared by several NavBarService buttons, where mode picks the action and
 * value is its argument. Modes 0 and 1 step the value down or up by one through adjustValue. Mode
 * 2 and any higher mode record value as selectedValue and then call applySelection.
 */
package app.launcher;

import android.view.View;

import com.xy.launcher.NavBarService;

public final class NavBarClickListener3 implements View.OnClickListener {
    public final int mode;
    public final NavBarService service;
    public final int value;

    public NavBarClickListener3(NavBarService navBarService, int i, int i2) {
        this.mode = i2;
        this.service = navBarService;
        this.value = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                // Taps made while the service is busy are dropped, not queued.
                if (!this.service.busy) {
                    this.service.adjustValue(this.value, -1);
                }
                break;
            case 1:
                if (!this.service.busy) {
                    this.service.adjustValue(this.value, 1);
                }
                break;
            case 2:
                // selectedValue is assigned before applySelection runs, so code inside that call
                // already sees the new value.
                this.service.selectedValue = this.value;
                this.service.applySelection(this.value);
                break;
            default:
                this.service.selectedValue = this.value;
                this.service.applySelection(this.value);
                break;
        }
    }
}
