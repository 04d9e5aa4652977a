/*
 * Handles layout changes by kind. Kind 0 asks a PiPManager target to post an update for the view
 * with zero delay. Any other kind recomputes the blur crop of a RoundedBitmapDrawable target, so
 * the target's type must match the kind.
 */
package app.launcher;

import android.view.View;

public final class LayoutChangeDispatcher implements View.OnLayoutChangeListener {
   public final int kind;
   public final Object target;

   public LayoutChangeDispatcher(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
      switch (this.kind) {
         default:
            DrawableFactory.updateBlurCrop(v, (RoundedBitmapDrawable) this.target);
            break;
         case 0:
            ((PiPManager) this.target).postDelayedUpdate(0L, v);
            break;
      }
   }
}
