// Stands in for android.hardware.bydauto.BYDAutoEventValue, the car's vehicle platform class of that name
// (part of the car's system image). Written from the project's callers (the BYD*DeviceManager listeners and
// the devices' postEvent), with only the fields they read.
package android.hardware.bydauto;

/**
 * The value carried by a data event (onDataEventChanged). Each field holds one form of the value; a
 * device fills the forms it has and leaves the others at their defaults.
 */
public class BYDAutoEventValue {
    public int intValue;
    public float floatValue;
    public double doubleValue;
    public int[] intArrayValue;
    public float[] floatArrayValue;
    public byte[] bufferDataValue;

    public BYDAutoEventValue() {
    }
}
