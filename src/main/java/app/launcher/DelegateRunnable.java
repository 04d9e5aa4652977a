/*
 * Defers one of two static AppCompatDelegate calls, each taking the stored context; kind 0 selects
 * the first, and any other value selects the second.
 */
package app.launcher;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

public final class DelegateRunnable implements Runnable {
    public final int kind;
    public final Context context;

    public DelegateRunnable(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final void run() {
        Context context = this.context;
        switch (this.kind) {
            case 0:
                    AppCompatDelegate.ˏ(context);
                break;
            default:
                    AppCompatDelegate.ˋ(context);
                break;
        }
    }
}
