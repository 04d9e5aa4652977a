/*
 * Sets up the process on start: it initialises the sound and door-prompt players, logs debugger
 * and debuggable-flag findings, hashes the first signing certificate, registers a runtime receiver
 * for screen-on and installs the ADB reconnect callback. handleScreenOn decides what a screen-on
 * event does. It does nothing until the usage notice has been acknowledged and a cached switch is
 * on, and then starts an accessibility restart through ScreenOnRestartTask only when NavBarService
 * is not alive.
 */
package com.xy.launcher;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import java.security.MessageDigest;

import app.launcher.AdbCmdTools;
import app.launcher.AdbRestartTask;
import app.launcher.DoorPromptPlayer;
import app.launcher.DrawableFactory;
import app.launcher.ErrorLogger;
import app.launcher.FileLogger;
import app.launcher.SoundEffects;
import app.launcher.LauncherHelper;
import app.launcher.ScreenOnRestartTask;

public class LauncherApp extends Application {
  public static final int defaultFlags = 0;

  /**
   * Bound to the main looper, so anything posted to it runs on the UI thread.
   */
  public final Handler mainHandler = new Handler(Looper.getMainLooper());

  public static void handleScreenOn(Context context) {
    if (!MainActivity.isFirstTimeNoticeShown(context)) {
      FileLogger.info("LauncherApp", "SCREEN_ON restart deferred until usage notice acknowledged");
      return;
    }

    // A null cache is treated as false and written back, so this path stays off until something
    // sets DrawableFactory.cachedBoolean to true.
    Boolean enabled = DrawableFactory.cachedBoolean;
    if (enabled == null) {
      enabled = Boolean.FALSE;
      DrawableFactory.cachedBoolean = enabled;
    }
    if (!enabled) {
      return;
    }

    if (!NavBarService.isAlive()) {
      FileLogger.warn("LauncherApp", "SCREEN_ON: NavBarService not alive, triggering accessibility restart");
      // compareAndSet lets only one caller flip the shared flag from false to true and start the
      // restart thread; concurrent screen-on events find it already true and only log.
      if (BootReceiver.accessibilityToggling.compareAndSet(false, true)) {
        new Thread(new ScreenOnRestartTask(context, 1), "ScreenOnInit").start();
      } else {
        FileLogger.info("LauncherApp", "Another thread is already toggling accessibility");
      }
    } else {
      FileLogger.info("LauncherApp", "SCREEN_ON: NavBarService is alive, all good");
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    SoundEffects.getInstance().init(this);
    DoorPromptPlayer.getInstance().initialize(this);

    if (Debug.isDebuggerConnected()) {
      FileLogger.warn("LauncherApp", "Debugger detected");
    }

    if ((getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
      FileLogger.warn("LauncherApp", "Debuggable flag detected in release build");
    }

    try {
      PackageInfo pi = getPackageManager().getPackageInfo(
          getPackageName(), PackageManager.GET_SIGNATURES);
      // The SHA-256 digest is rendered as lowercase hex, two digits per byte through b & 0xFF,
      // then cut to 8 characters; a digest starting 0x3a, 0x05, 0xff, 0x10 gives "3a05ff10".
      if (pi.signatures != null && pi.signatures.length > 0) {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] digest = md.digest(pi.signatures[0].toByteArray());
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
          hex.append(String.format("%02x", b & 0xFF));
        }
        String sigFingerprint = hex.toString().substring(0, 8);
      }
    } catch (Exception e) {
      ErrorLogger.logError(e, new StringBuilder("Signature check failed: "), "LauncherApp");
    }

    // SCREEN_ON is only delivered to receivers registered at runtime, so it is registered here,
    // using this Application's context, rather than declared statically.
    LauncherHelper receiver = new LauncherHelper(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_SCREEN_ON);
    registerReceiver(receiver, filter);
    FileLogger.info("LauncherApp", "Runtime SCREEN_ON receiver registered");

    // Stored in a static field of AdbCmdTools, so it keeps a reference to this Application for the
    // life of the process.
    AdbCmdTools.reconnectCallback = new AdbRestartTask(this, 0);
  }
}
