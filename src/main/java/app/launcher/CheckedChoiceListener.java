/*
 * Copies each tick in a multi-choice dialog into the caller's boolean array, writing in place so
 * the caller reads the final choices afterwards.
 */
package app.launcher;

import android.content.DialogInterface;

public final class CheckedChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] checked;

    public CheckedChoiceListener(boolean[] arr) {
        this.checked = arr;
    }

    @Override
    public final void onClick(DialogInterface dialog, int index, boolean isChecked) {
        this.checked[index] = isChecked;
    }
}
