/*
 * Runnable that applies one of four static ContentLoadingProgressBar operations to a bar, chosen
 * by action, so the choice can travel as a posted task.
 */
package app.launcher;

import androidx.core.widget.ContentLoadingProgressBar;

public final class ProgressBarRunnable implements Runnable {
   public final int action;
   public final ContentLoadingProgressBar bar;

   public ProgressBarRunnable(ContentLoadingProgressBar bar, int action) {
      this.action = action;
      this.bar = bar;
   }

   @Override
   public final void run() {
      switch (this.action) {
         case 0:
            ContentLoadingProgressBar.ͱ(this.bar);
            return;
         case 1:
            ContentLoadingProgressBar.ˏ(this.bar);
            return;
         case 2:
            ContentLoadingProgressBar.ˋ(this.bar);
            return;
         // Any action other than 0, 1 or 2, negatives included, falls through to here.
         default:
            ContentLoadingProgressBar.Ͱ(this.bar);
      }
   }
}
