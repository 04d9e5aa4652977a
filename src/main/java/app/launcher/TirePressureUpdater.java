/*
 * Applies one tire-related update to a PiPManager. Type 0 writes a pressure label into the corner
 * text view chosen by wheel index 1 to 4, and any other type asks the manager to schedule a
 * surface restore.
 */
package app.launcher;

public final class TirePressureUpdater implements Runnable {

    public final PiPManager manager;
    public final int wheelIndex;       // tire index 1-4
    public final int targetPressure;
    public final int updateType;

    /**
     * The arguments come as pressure, then wheel index, then type, so i is the pressure and i2 is
     * the wheel.
     */
    public TirePressureUpdater(PiPManager pm, int i, int i2, int i3) {
        this.manager = pm;
        this.targetPressure = i;
        this.wheelIndex = i2;
        this.updateType = i3;
    }

    @Override
    public final void run() {
        int idx = this.wheelIndex;
        int val = this.targetPressure;
        PiPManager pm = this.manager;

        switch (updateType) {
            case 0: {
                // Zero or a negative value shows a placeholder; for example, 230 gives "230 kPa"
                // and 0 gives "-- kPa".
                String tireLabel = val > 0 ? val + " kPa" : "-- kPa";
                // An index outside 1 to 4, or a corner view that is null, leaves every label
                // unchanged.
                switch (idx) {
                    case 1:
                        if (pm.topLeftText != null) pm.topLeftText.setText(tireLabel);
                        break;
                    case 2:
                        if (pm.topRightText != null) pm.topRightText.setText(tireLabel);
                        break;
                    case 3:
                        if (pm.bottomLeftText != null) pm.bottomLeftText.setText(tireLabel);
                        break;
                    case 4:
                        if (pm.bottomRightText != null) pm.bottomRightText.setText(tireLabel);
                        break;
                }
                return;
            }
            default: {
                // The restore call gets the value and the index plus one, so index 2 is passed as
                // 3.
                pm.scheduleSurfaceRestore(val, idx + 1);
                return;
            }
        }
    }
}
