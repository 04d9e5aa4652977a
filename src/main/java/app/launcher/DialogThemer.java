/*
 * When the dialog is shown, recolors its title, message and positive button according to the dark
 * and colored flags.
 */
package app.launcher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * Dialog with TextView (alertTitle/message) and button text color.
 */
public final class DialogThemer implements DialogInterface.OnShowListener {
    public final WidgetBarManager owner;
    public final boolean dark;
    public final boolean colored;
    public final AlertDialog dialog;

    public DialogThemer(WidgetBarManager owner, boolean isDark, boolean isColored, AlertDialog dialog) {
        this.owner = owner;
        this.dark = isDark;
        this.colored = isColored;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface di) {
        WidgetBarManager owner = this.owner;
        owner.getClass();
        boolean isDark = dark;
        // When dark is true the text is dark grey (0xFF333333), otherwise light grey.
        int textColor = isDark ? 0xFF333333 : 0xFFE0E0E0;
        // colored picks a green, otherwise a red, and dark picks the deeper shade of either.
        int btnColor = colored
            ? (isDark ? 0xFF2E7D32 : 0xFF66BB6A)
            : (isDark ? 0xFFC62828 : 0xFFFF6E6E);
        // The title view is looked up by name at runtime under the "android" package.
        int titleId = owner.context.getResources().getIdentifier("alertTitle", "id", "android");
        AlertDialog ad = dialog;
        TextView titleView = ad.findViewById(titleId);
        if (titleView != null) titleView.setTextColor(textColor);
        TextView messageView = ad.findViewById(android.R.id.message);
        if (messageView != null) messageView.setTextColor(textColor);
        // This runs in onShow because getButton can return null before the dialog is fully
        // created; every view is still null-checked.
        TextView btn = ad.getButton(AlertDialog.BUTTON_POSITIVE);
        if (btn != null) btn.setTextColor(btnColor);
    }
}
