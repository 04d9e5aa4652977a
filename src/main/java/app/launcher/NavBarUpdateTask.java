/*
 * Runnable that pushes up to four per-slot values from a NavBarQueryCallback into the nav bar
 * service. Each positive value goes to the widget bar as a blur offset when that bar exists. The
 * same values go to the PiP manager as surface sizes while it is showing. Values of 0 or less are
 * skipped, so one task can update any subset of slots.
 */
package app.launcher;

import com.xy.launcher.NavBarService;

/**
 * Slots are numbered 1 to 4, and a value of 0 or less means the slot is left unchanged.
 */
public final class NavBarUpdateTask implements Runnable {
   public final NavBarQueryCallback callback;
   public final int slot1Value;
   public final int slot2Value;
   public final int slot3Value;
   public final int slot4Value;

   public NavBarUpdateTask(NavBarQueryCallback callback, int slot1Value, int slot2Value, int slot3Value, int slot4Value) {
      this.callback = callback;
      this.slot1Value = slot1Value;
      this.slot2Value = slot2Value;
      this.slot3Value = slot3Value;
      this.slot4Value = slot4Value;
   }

   @Override
   public final void run() {
      NavBarService service = this.callback.service;
      WidgetBarManager widgetBar = service.widgetBar;
      int value;
      // Both targets are checked independently, so a missing widget bar does not stop the PiP
      // update.
      if(widgetBar != null) {
         value = this.slot1Value;
         if(value > 0) {
            widgetBar.setBlurOffset(1, value);
         }

         value = this.slot2Value;
         if(value > 0) {
            // Calls after the first re-read service.widgetBar instead of the local copy, so they
            // go to whatever bar the service holds at that moment.
            service.widgetBar.setBlurOffset(2, value);
         }

         value = this.slot3Value;
         if(value > 0) {
            service.widgetBar.setBlurOffset(3, value);
         }

         value = this.slot4Value;
         if(value > 0) {
            service.widgetBar.setBlurOffset(4, value);
         }
      }

      PiPManager pipManager = service.pipManager;
      // Sizes are forwarded only while the PiP view is showing. A hidden or absent manager ignores
      // this task.
      if(pipManager != null && pipManager.showing) {
         value = this.slot1Value;
         if(value > 0) {
            pipManager.onSurfaceSizeChanged(1, value);
         }

         value = this.slot2Value;
         if(value > 0) {
            service.pipManager.onSurfaceSizeChanged(2, value);
         }

         value = this.slot3Value;
         if(value > 0) {
            service.pipManager.onSurfaceSizeChanged(3, value);
         }

         value = this.slot4Value;
         if(value > 0) {
            service.pipManager.onSurfaceSizeChanged(4, value);
         }
      }

   }
}
