/*
 * Runs one of several delayed actions, chosen by kind, with a single integer argument and a target
 * object cast to the type that kind expects. A kind paired with the wrong target type throws
 * ClassCastException when run. Depending on the kind, the action retries with the argument
 * incremented, checks that a view or activity is still alive, or forwards the value over ADB or
 * the core service.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.xy.launcher.AppLauncherActivity;
import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.CoreServiceClient;

import org.json.JSONObject;

public final class DeferredAction implements Runnable {
	public final int	 criterion;
	public final Object executable;
	public final int	 kind;

	public DeferredAction(Object obj, int criterion, int i) {
		kind = i;
		executable = obj;
		this.criterion = criterion;
	}

	@Override
	public final void run() {
		int i = criterion;
		int criteria = kind;
		boolean z = false;
		Object arg = executable;
		switch (criteria) {
			case 0:
				((ResourcesCompat.FontCallback) arg).onFontRetrievalFailed(i);
				return;
			case 1:
				((SideSheetBehavior) arg).setState(i);
				return;
			case 2:
				AppLauncherActivity activity = (AppLauncherActivity) arg;
				// The retry is skipped once the activity is finishing or destroyed. Otherwise the
				// next attempt number is passed on.
				if (!activity.isFinishing() && !activity.isDestroyed()) {
					activity.retryLoad(i + 1);
				}
				return;
			case 3:
				((NavBarService) ((SyncCallback) arg).owner).handleRetry(i + 1);
				return;
			case 4:
				// The integer acts as a boolean here, and only 1 means true.
				if (i == 1) {
					z = true;
				}
				((NavBarServiceCallback) arg).service.applyState(z);
				return;
			case 5:
				WallpaperAdapter wallpaperAdapter = (WallpaperAdapter) arg;
				// Publishes only while the adapter still shows the index this action was scheduled
				// for, so a stale load can't replace a newer selection.
				if (wallpaperAdapter.currentIndex == i) {
					Bitmap bitmap = wallpaperAdapter.getCachedBitmap(i);
					if (bitmap != null) {
						WallpaperAdapter.publishBitmap(bitmap);
						return;
					}
					return;
				}
				return;
			case 6:
				QuickSettingsSeekBarListener seekBarListener = (QuickSettingsSeekBarListener) arg;
				seekBarListener.getClass();
				try {
					AdbCmdTools.initialize(seekBarListener.manager.appContext);
					if (AdbCmdTools.ensureConnection()) {
						// Brightness is set through an ADB shell command, and only after a
						// connection is confirmed.
						AdbCmdTools.execAdbCmd("settings put system screen_brightness " + i, 2000);
					}
				} catch (Exception e) {
					ErrorLogger.logException(e, new StringBuilder("setBrightness adb: "), "QuickSettingsMgr");
				}
				return;
			case 7:
				SeekBarListener seekBarListener2 = (SeekBarListener) arg;
				seekBarListener2.getClass();
				try {
					((QuickSettingsManager) seekBarListener2.owner).getClass();
					CoreServiceClient instance = CoreServiceClient.getInstance();
					// Without a connected core service, the SOC value is dropped with a warning
					// rather than queued.
					if (instance != null && instance.isConnected()) {
						JSONObject jSONObject = new JSONObject();
						jSONObject.put("value", i);
						instance.sendCommand("setSOCTarget", jSONObject, new QuickSettingsCallback(seekBarListener2, i, 0));
						return;
					} else {
						FileLogger.warn("QuickSettingsMgr", "SOC slider: CoreService not connected");
						return;
					}
				} catch (Exception e2) {
					ErrorLogger.logError(e2, new StringBuilder("SOC slider sendCommand error: "), "QuickSettingsMgr");
					return;
				}
			case 8:
				ImageView imageView = (ImageView) arg;
				int[] iArr = VehicleControlManager.VALUE_VIEW_IDS;
				// The image is set only while the view is attached, since this may run after the
				// view has left its window.
				if (imageView.isAttachedToWindow()) {
					imageView.setImageResource(i);
				}
				return;
			case 9:
				PiPManager pm = (PiPManager) arg;
				pm.getClass();
				// A positive argument also resets the IME policy of display 0 before the app is
				// force-stopped. Failures there are swallowed so the stop still runs.
				if (i > 0) {
					try {
						CoreServiceClient.getInstance().sendRaw(
								"{\"command\":\"setDisplayImePolicy\",\"params\":{\"displayId\":0,\"policy\":0}}");
					} catch (Exception unused) {
					}
				}
				pm.forceStopVdApp();
				return;
			default:
				// Any other kind plays the sound with this ID once, at full volume and normal
				// rate.
				DoorPromptPlayer doorPromptPlayer = (DoorPromptPlayer) arg;
				doorPromptPlayer.getClass();
				try {
					doorPromptPlayer.soundPool.play(i, 1.0f, 1.0f, 1, 0, 1.0f);
					return;
				} catch (Exception e3) {
					ErrorLogger.logException(e3, new StringBuilder("play door prompt failed: "), "DoorPromptSound");
					return;
				}
		}
	}
}
