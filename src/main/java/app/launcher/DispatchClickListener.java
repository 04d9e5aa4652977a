/*
 * Click listener that holds a mode; for mode 0 and for every other mode, a click only reads
 * WidgetBarManager.CONTROLS and returns.
 */
package app.launcher;

import android.view.View;

public final class DispatchClickListener implements View.OnClickListener {
   public final int mode;

   public DispatchClickListener(int mode) {
      this.mode = mode;
   }

   @Override
   public final void onClick(View view) {
      switch (this.mode) {
         case 0: {
            TileInfo[] controls = WidgetBarManager.CONTROLS;
            return;
         }
         default: {
            TileInfo[] controls = WidgetBarManager.CONTROLS;
            return;
         }
      }
   }
}
