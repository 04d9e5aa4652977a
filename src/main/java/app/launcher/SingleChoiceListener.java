/*
 * Dialog click listener that writes the clicked item index into result[0], so the one-element
 * array holds the latest choice; both mode branches store it the same way.
 */
package app.launcher;

import android.content.DialogInterface;

public final class SingleChoiceListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final int[] result;

    public SingleChoiceListener(int[] result, int mode) {
        this.mode = mode;
        this.result = result;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                result[0] = which;
                return;
            default:
                result[0] = which;
                return;
        }
    }

}
