package app.launcher;

import android.widget.ImageView;

/**
 * Kind 17: the video has faded in over its poster, so the poster is hidden.
 */
public final class ViewTask implements Runnable {
    public final int kind;
    public final ImageView view;

    public ViewTask(int kind, ImageView view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        if (view != null) view.setVisibility(android.view.View.INVISIBLE);
    }
}
