/*
 * When a PixelCopy request finishes, redraws the PiPManager's stale icon view if one is set. It
 * does this whatever the result code, so the redraw happens on failed copies too.
 */
package app.launcher;

import android.view.PixelCopy;
import android.view.View;

public final class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final PiPManager owner;

    public PixelCopyListener(PiPManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onPixelCopyFinished(int copyResult) {
        if (this.owner.staleIconView != null) {
            this.owner.staleIconView.invalidate();
        }
    }
}
