/*
 * Runs a dialog button action chosen by kind. Kind 0 casts target to MainActivity and finishes it.
 * Any other kind casts target to Runnable and runs it. The pressed button index is ignored.
 */
package app.launcher;

import android.content.DialogInterface;

import com.xy.launcher.MainActivity;

/**
 * Dialog button listener.
 * switch (kind):
 * 0 = finish the MainActivity
 * otherwise = run the given Runnable
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;

    public DialogActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // A target whose type does not match the kind throws ClassCastException when the button is
        // pressed, not when the listener is built.
        switch (kind) {
            case 0:
                ((MainActivity) target).finish();
                break;
            default:
                ((Runnable) target).run();
                break;
        }
    }
}
