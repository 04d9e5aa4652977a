/*
 * Provides a main entry point that runs outside an app component: it builds a Context for the
 * com.xy.launcher package from the system context, which it reaches by reflection on
 * ActivityThread. It then wraps that Context in CoreContext, looks up the "AutoContainer" service
 * and sends two info commands to it. createLauncherContext must succeed before any command is
 * sent, and every failure is logged while main returns without throwing.
 */
package com.xy.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AutoContainerManager;
import android.os.Looper;

import java.lang.reflect.Method;

import app.launcher.ErrorLogger;
import app.launcher.FileLogger;

/**
 * 向仪表发送导航指令
 */
public class InstrumentNavRunner {
  
  private static final String TAG = "InstrumentNavRunner";
  
  /**
   * 创建 Launcher 的 Context
   */
  public static Context createLauncherContext() {
    try {
      // systemMain and getSystemContext are reached through reflection with setAccessible because
      // they are not part of the public SDK.
      Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
      Method systemMainMethod = activityThreadClass.getDeclaredMethod("systemMain");
      systemMainMethod.setAccessible(true);
      Object activityThread = systemMainMethod.invoke(null);
      
      Method getSystemContextMethod = activityThreadClass.getDeclaredMethod("getSystemContext");
      getSystemContextMethod.setAccessible(true);
      // CONTEXT_INCLUDE_CODE loads the package's code into the returned Context, and
      // CONTEXT_IGNORE_SECURITY allows that without the usual security check.
      Context systemContext = (Context) getSystemContextMethod.invoke(activityThread);
      
      // 创建 Launcher 的 Context
      return systemContext.createPackageContext("com.xy.launcher", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
      
    } catch (Exception e) {
      // Any reflection or package lookup failure yields null, which main treats as fatal.
      ErrorLogger.logException(e, new StringBuilder("getContext error: "), "InstrumentNavRunner");
      return null;
    }
  }
  
  @SuppressLint("WrongConstant")
  public static void main(String[] args) {
    try {
      // Gives this thread a Looper, which objects created afterwards may need when they build
      // Handlers on it.
      Looper.prepare();
      
      Context context = createLauncherContext();
      if (context == null) {
        FileLogger.error(TAG, "Failed to get context");
        return;
      }
      
      CoreContext coreContext = new CoreContext(context);
      Object managerBinder = coreContext.getSystemService("AutoContainer");
      
      // The cast comes before the null check, so a service of another type throws
      // ClassCastException, caught by the Throwable handler below.
      AutoContainerManager instrumentManager = (AutoContainerManager) managerBinder;
      if (instrumentManager != null) {
        // Both commands use code 1000 and an empty payload and are sent in this order; no result
        // from either is checked.
        instrumentManager.sendInfo(1000, 35, "");
        instrumentManager.sendInfo(1000, 16, "");
        FileLogger.info(TAG, "Instrument navigation commands sent successfully");
      } else {
        FileLogger.error(TAG, "AutoContainerManager is null");
      }
      
    } catch (Throwable t) {
      FileLogger.error(TAG, "Error: " + t.getMessage(), t);
    }
  }
}
