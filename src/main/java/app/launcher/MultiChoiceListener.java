package app.launcher;

import android.content.DialogInterface;

/**
 * Keeps the app selection dialog's checked array in step with the rows the user ticks.
 */
public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] checked;

    public MultiChoiceListener(boolean[] checked) {
        this.checked = checked;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checked[which] = isChecked;
    }
}
