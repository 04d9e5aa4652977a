// Stands in for android.os.AutoContainerManager, the car's vehicle platform class of that name (part of the
// car's system image). Written from the project's callers (InstrumentNavRunner, which gets it as the
// "AutoContainer" system service), with only the members they call.
package android.os;

import android.content.Context;

/**
 * Passes information to the instrument cluster. The stand-in has no cluster behind it: it keeps the
 * last information sent.
 */
public class AutoContainerManager {
    private volatile int mLastType;
    private volatile int mLastCode;
    private volatile String mLastInfo;

    public AutoContainerManager(Context context) {
    }

    /** Sends one piece of information: its type, its code and a text payload (may be empty). */
    public void sendInfo(int type, int code, String info) {
        mLastType = type;
        mLastCode = code;
        mLastInfo = info;
    }
}
