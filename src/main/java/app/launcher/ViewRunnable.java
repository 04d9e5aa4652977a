package app.launcher;

import android.view.View;

/**
 * Animation end steps for a view. Kind 2 settles a view that has faded in (fully opaque, back in
 * place); any other kind removes a view that has faded out.
 */
public final class ViewRunnable implements Runnable {
    public final int kind;
    public final View view;

    public ViewRunnable(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                view.setAlpha(1f);
                view.setTranslationY(0f);
                return;
            default:
                view.setVisibility(View.GONE);
                return;
        }
    }
}
