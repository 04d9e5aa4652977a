/*
 * Handles the IPC reply to a vehicle command. Failures are logged as key=defaultValue followed by
 * the error, and on success a value is posted to the host's handler with code 8.
 */
package app.launcher;

import com.xy.launcher.ipc.ICoreServiceCallback;

import org.json.JSONObject;

public final class VehicleCommandCallback implements ICoreServiceCallback {
   public final int defaultValue;
   public final VehicleControlManager host;
   public final String key;
   public final String valueName;

   public VehicleCommandCallback(VehicleControlManager host, int defaultValue, String key, String valueName) {
      this.host = host;
      this.defaultValue = defaultValue;
      this.key = key;
      this.valueName = valueName;
   }

   @Override
   public final void onError(String error) {
      StringBuilder message = new StringBuilder("Command failed: ");
      message = message.append(this.key).append("=").append(this.defaultValue).append(" - ");
      FileLogger.warn("VehicleCtrlMgr", message.append(error).toString());
   }

   @Override
   public final void onSuccess(JSONObject response) {
      int fallback = this.defaultValue;
      int value = fallback;
      // A null response, or a missing or non-numeric "value", gives defaultValue; for example,
      // {"value":3} with default 1 gives 3.
      if (response != null) {
         value = response.optInt("value", fallback);
      }

      VehicleControlManager host = this.host;
      String name = this.valueName;
      int reported;
      // If isEchoSuppressed returns true, defaultValue is posted instead, so that example would
      // post 1.
      if (!host.isEchoSuppressed(value, name)) {
         reported = value;
      } else {
         reported = this.defaultValue;
      }

      host.handler.post(new DispatchRunnable3(this, name, reported, 8));
   }
}
