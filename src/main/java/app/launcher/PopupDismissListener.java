/*
 * Dialog dismiss listener that clears the PiPManager's appPickerDialog reference whenever the
 * dialog closes, so the manager stops holding the dismissed dialog.
 */
package app.launcher;

import android.content.DialogInterface;

public final class PopupDismissListener implements DialogInterface.OnDismissListener {
    public final PiPManager owner;

    public PopupDismissListener(PiPManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.owner.appPickerDialog = null;
    }
}
