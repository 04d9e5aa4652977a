package app.launcher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * Colours the info dialog's button once it is shown: green for a highlighted (success) message,
 * the theme's accent colour otherwise.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final WidgetBarManager manager;
    public final boolean dark;
    public final boolean highlight;
    public final AlertDialog dialog;

    public DialogShowListener(WidgetBarManager manager, boolean dark, boolean highlight, AlertDialog dialog) {
        this.manager = manager;
        this.dark = dark;
        this.highlight = highlight;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface d) {
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positive != null) {
            positive.setTextColor(highlight ? 0xFF4CAF50 : ThemeColors.accentColor(dark));
        }
    }
}
