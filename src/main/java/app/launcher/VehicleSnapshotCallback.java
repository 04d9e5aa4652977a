/*
 * Handles the quick-settings vehicle snapshot reply and the panel's swipe gesture. A reply is
 * unwrapped and posted to the main handler. A fling collapses the status bar and schedules delayed
 * nav actions, then either hides the panel or animates it back into place.
 */
package app.launcher;

import android.view.View;

import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.ICoreServiceCallback;

import org.json.JSONObject;

public final class VehicleSnapshotCallback implements ICoreServiceCallback, SwipeCallback {
   public final QuickSettingsManager quickSettings;

   public VehicleSnapshotCallback(QuickSettingsManager quickSettings) {
      this.quickSettings = quickSettings;
   }

   @Override
   public final void onError(String message) {
      ErrorLogger.logError("QS vehicle snapshot failed: ", message, "QuickSettingsMgr");
   }

   @Override
   public final void onSuccess(JSONObject response) {
      JSONObject snapshot;
      // Prefers a nested "snapshot" object and otherwise uses the response itself. A null response
      // posts null.
      if(response != null) {
         snapshot = response.optJSONObject("snapshot");
      } else {
         snapshot = null;
      }

      JSONObject data = snapshot;
      if(snapshot == null) {
         data = response;
      }

      this.quickSettings.mainHandler.post(new DispatchRunnable(19, this, data));
   }

   @Override
   public final void handleFling(float distanceY, float velocityY) {
      byte dismiss;
      // Dismissal needs an upward drag past 80 px or an upward fling faster than 800 px/s. For
      // example, -100 with -200 dismisses, and -50 with -500 snaps back.
      if(!(distanceY < -80.0F) && !(velocityY < -800.0F)) {
         dismiss = 0;
      } else {
         dismiss = 1;
      }

      this.quickSettings.collapseStatusBar();
      // These run 300 ms and 500 ms later whatever the outcome of the gesture. The second is
      // scheduled only if a NavBarService instance exists now.
      this.quickSettings.mainHandler.postDelayed(new NavActionRunnable(21, this), 300L);
      NavBarService service = NavBarService.instance;
      if(service != null) {
         this.quickSettings.mainHandler.postDelayed(new NavBarTask5(service, 21), 500L);
      }

      if(dismiss != 0) {
         this.quickSettings.hide();
      } else {
         // Snapping back resets the panel offset and fades the dim layer in over 200 ms. The dim
         // layer is animated only when the panel view exists.
         View view = this.quickSettings.panelContent;
         if(view != null) {
            view.animate().translationY(0.0F).setDuration(200L).setInterpolator(QuickSettingsManager.enterInterpolator).start();
            view = this.quickSettings.dimBackground;
            if(view != null) {
               view.animate().alpha(1.0F).setDuration(200L).setInterpolator(QuickSettingsManager.enterInterpolator).start();
            }
         }

      }
   }
}
