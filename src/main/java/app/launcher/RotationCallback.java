/*
 * Core-service IPC callback whose mode decides how a reply is applied to the NavBarService held in
 * target. With mode 0, success hands both stored values to the service's rotationController, and
 * errors are only logged. With any other mode, success records rotation as both requested and
 * current, sets rotating, and persists whether it means landscape. It then re-applies the forced
 * orientation to the main activity and the nav bar. Errors in that mode fall back to
 * targetRotation and clear rotating.
 */
package app.launcher;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.xy.launcher.MainActivity;
import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.ICoreServiceCallback;

import org.json.JSONObject;

public final class RotationCallback implements ICoreServiceCallback {
    public final int mode;
    public Object target;
    public int rotation;
    public int targetRotation;

    /**
     * Argument order differs from field order: i is the rotation, i2 the target rotation, and the
     * last argument the mode.
     */
    public RotationCallback(NavBarService navBarService, int i, int i2, int i3) {
        this.mode = i3;
        this.target = navBarService;
        this.rotation = i;
        this.targetRotation = i2;
    }

    @Override // com.xy.launcher.ipc.ICoreServiceCallback
    public final void onError(String str) {
        switch (this.mode) {
            case 0:
                ErrorLogger.logMessage("Set temperature failed: ", str, "NavBarSvc");
                return;
            // On failure, the service's requested and current rotation are both set to
            // targetRotation, and rotating is cleared.
            default:
                ((NavBarService) this.target).rotating = false;
                ((NavBarService) this.target).requestedRotation = this.targetRotation;
                ((NavBarService) this.target).currentRotation = this.targetRotation;
                ErrorLogger.logMessage("Rotate screen IPC error: ", str, "NavBarSvc");
                return;
        }
    }

    @Override // com.xy.launcher.ipc.ICoreServiceCallback
    public final void onSuccess(JSONObject jSONObject) {
        switch (this.mode) {
            case 0:
                ((NavBarService) this.target).rotationController.applyRotation(this.rotation, this.targetRotation);
                return;
            default:
                ((NavBarService) this.target).rotating = true;
                ((NavBarService) this.target).requestedRotation = this.rotation;
                ((NavBarService) this.target).currentRotation = this.rotation;
                Context context = (NavBarService) this.target;
                // Only rotation 1 counts as landscape; for example, rotation 0 or 2 stores
                // force_landscape as false.
                boolean landscape = this.rotation == 1;
                if (context != null) {
                    // Persist the orientation, then apply it to the current activity and the nav bar
                    context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).edit().putBoolean("force_landscape", landscape).apply();
                    // cachedAtMillis is reset after the preference write and before
                    // getForcedOrientation computes the orientation that is applied below.
                    OrientationUtil.cachedAtMillis = 0L;
                    int orientation = OrientationUtil.getForcedOrientation(context);
                    Activity activity = MainActivity.getInstance();
                    // The orientation is applied only to a live main activity; a null or finishing
                    // one is skipped.
                    if (activity != null && !activity.isFinishing()) {
                        activity.setRequestedOrientation(orientation);
                    }
                    NavBarService instance = NavBarService.instance;
                    if (instance != null) {
                        Handler handler = instance.handler;
                        if (handler != null) {
                            // NavBarAction mode 19 is posted to the running service's handler
                            // instead of being run here, and it is skipped if either the instance
                            // or its handler is null.
                            handler.post(new NavBarAction(instance, 19));
                        }
                    }
                    FileLogger.info("RotationHelper", "applyRotationToAll: orientation=" + orientation);
                }
                FileLogger.info("NavBarSvc", "Rotate screen: setPadRotation(" + this.rotation + ") result=" + jSONObject);
                return;
        }
    }

    public RotationCallback() {
        this.mode = 2;
        this.target = new Object[16];
    }
}
