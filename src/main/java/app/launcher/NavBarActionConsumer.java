/*
 * Receives a name string and, when the service has a slot selected, labels that slot and applies
 * its state with the stored enabled flag. Mode 0 prefixes the name with "func:", and any other
 * mode with "app:". A negative selectedIndex means nothing is selected, and the call does nothing.
 */
package app.launcher;

import com.xy.launcher.NavBarService;

import java.util.function.Consumer;

public final class NavBarActionConsumer implements Consumer {
   public final int mode;

   public final NavBarService service;

   public final boolean enabled;

   public NavBarActionConsumer(int mode, NavBarService service, boolean enabled) {
      this.mode = mode;
      this.service = service;
      this.enabled = enabled;
   }

   @Override
   public final void accept(Object object) {
      String name = (String) object;
      boolean enabled = this.enabled;
      NavBarService service = this.service;
      switch (this.mode) {
         default: {
            int i = service.selectedIndex;
            if (i >= 0) {
               service.setLabel(i, "app:" + name);
               // applyState re-reads selectedIndex from the service rather than reusing the value
               // checked above.
               service.applyState(service.selectedIndex, enabled);
            }
            return;
         }
         case 0: {
            int j = service.selectedIndex;
            if (j >= 0) {
               service.setLabel(j, "func:" + name);
               service.applyState(service.selectedIndex, enabled);
            }
            return;
         }
      }
   }
}
