/*
 * Receives the IPC reply to an instrument-navigation trigger and only logs it: errors through
 * ErrorLogger and success through FileLogger, both under the WidgetBarMgr tag.
 */
package app.launcher;

import com.xy.launcher.ipc.ICoreServiceCallback;

import org.json.JSONObject;

public final class NavigationCallback implements ICoreServiceCallback {
   public final Object target;

   public NavigationCallback(Object target) {
      this.target = target;
   }

   @Override
   public final void onError(String error) {
      ErrorLogger.logError("triggerInstrumentNavigation: IPC error: ", error, "WidgetBarMgr");
   }

   @Override
   public final void onSuccess(JSONObject response) {
      FileLogger.info("WidgetBarMgr", "triggerInstrumentNavigation: IPC success");
   }
}
