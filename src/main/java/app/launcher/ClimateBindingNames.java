/*
 * Maps small integer binding ids to climate property names. It holds 13 entries keyed 0 to 12,
 * with id 0 standing for "_all" and ids 1 to 12 naming the air-conditioning, cycle, defrost,
 * temperature, split and wind properties.
 */
package app.launcher;

import android.util.SparseArray;

public abstract class ClimateBindingNames {

    public static final SparseArray NAMES;

    static {
        SparseArray sparseArray = new SparseArray(13);
        NAMES = sparseArray;
        sparseArray.put(0, "_all");
        sparseArray.put(1, "acPowerOn");
        sparseArray.put(2, "acState");
        sparseArray.put(3, "cycleMode");
        sparseArray.put(4, "defrostFront");
        sparseArray.put(5, "defrostRear");
        sparseArray.put(6, "driverTemp");
        sparseArray.put(7, "driverTempText");
        sparseArray.put(8, "passengerTemp");
        sparseArray.put(9, "passengerTempText");
        sparseArray.put(10, "splitMode");
        sparseArray.put(11, "windLevel");
        sparseArray.put(12, "windMode");
    }
}
