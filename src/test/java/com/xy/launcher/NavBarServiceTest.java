/*
 * Tests how NavBarService puts its overlays on the screen and takes them off, and what runs from
 * them. windows() reads the views added through the service's window manager, in the order they
 * were added, so the last is the topmost. Each test calls onServiceConnected, advances the main
 * looper and checks windows, the data binding, toasts or preferences. The PiP tests install
 * launchable apps, report home in front, swipe with two fingers on swipeTouchZone, and read the
 * shell commands a StubAdbDaemon receives. Every test that connects a service destroys it at the
 * end.
 */
package com.xy.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.GridView;
import android.widget.TextView;
import app.launcher.AdbCmdTools;
import app.launcher.PiPManager;
import app.launcher.ViewIds;
import com.xy.launcher.adb.StubAdbDaemon;
import com.xy.launcher.pip.DualPipLayout;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The accessibility service puts the nav bar on the screen and takes it down again. */
@RunWith(RobolectricTestRunner.class)
public class NavBarServiceTest {

  /**
   * The shadow's view list keeps the order of addition, which the bringToFront check relies on.
   */
  private static List<View> windows(NavBarService service) {
    return ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews();
  }

  @Test
  public void connectingAddsTheBarWithItsButtonsAndDestroyingRemovesIt() {
    // Only create runs here, so the service is not alive until onServiceConnected.
    ServiceController<NavBarService> controller = Robolectric.buildService(NavBarService.class).create();
    NavBarService service = controller.get();
    assertFalse(NavBarService.isAlive());

    service.onServiceConnected();
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(NavBarService.isAlive());
    assertTrue(windows(service).contains(service.navBarView));
    assertTrue(service.navBarView.isAttachedToWindow());
    // Each of the three buttons must exist and have a click listener.
    for (int id : new int[] {ViewIds.btn_home, ViewIds.btn_back, ViewIds.btn_all_apps}) {
      View button = service.navBarView.findViewById(id);
      assertNotNull(button);
      assertTrue(button.hasOnClickListeners());
    }
    // The launcher's own status bar shows the time.
    TextView clock = service.clockView;
    assertTrue(windows(service).contains(service.statusBarView));
    // Non-empty clock text shows the time was set during connect.
    assertFalse(clock.getText().toString().isEmpty());

    // Re-shown on top (the service's recovery step), the bar stays on the screen, above the rest.
    service.bringToFront();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(service.navBarView.isAttachedToWindow());
    // The bar is last in the list, so bringToFront added it again above the status bar.
    assertEquals(service.navBarView, windows(service).get(windows(service).size() - 1));
    // Built again (its size settings changed), the new bar's buttons take the theme's tint too.
    NavBarService.restartOverlays(service);
    shadowOf(Looper.getMainLooper()).idle();
    // navBinding refers to the rebuilt bar, so this checks the new back button's tint, not the old
    // one's.
    assertNotNull(service.navBinding.btnBack.getColorFilter());

    // The controller's destroy runs onDestroy, which must clear the alive flag and both windows.
    controller.destroy();

    assertFalse(NavBarService.isAlive());
    assertFalse(windows(service).contains(service.navBarView));
    assertFalse(windows(service).contains(service.statusBarView));
  }

  @Test
  public void withoutTheCoreServiceTheBootsVehicleRequestSaysItIsNotReady() {
    NavBarService service = Robolectric.setupService(NavBarService.class);
    service.onServiceConnected();
    // No CarHarness runs here, so the core service is absent when the boot step asks for the
    // vehicle state after a second of looper time.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // boot completes and asks for the vehicle state

    assertEquals("车辆服务未就绪，请稍后重试", ShadowToast.getTextOfLatestToast());
    service.onDestroy();
  }

  @Test
  public void theDriverTemperatureOfTheAcStateShowsThroughTheBinding() {
    NavBarService service = Robolectric.setupService(NavBarService.class);
    service.onServiceConnected();
    shadowOf(Looper.getMainLooper()).idle();
    TextView temp = service.navBarView.findViewById(ViewIds.tv_driver_temp);

    service.acState.setDriverTemp(24);
    // executePendingBindings pushes 24 to the view at once; the LO and Hi checks below rely on the
    // looper instead.
    service.navBinding.executePendingBindings();
    assertEquals("24°C", temp.getText().toString());

    // Past the car's range the bar shows LO / Hi, and a change reaches the view by itself.
    service.acState.setDriverTemp(16);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("LO", temp.getText().toString());
    service.acState.setDriverTemp(33);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Hi", temp.getText().toString());

    service.onDestroy();
  }

  /** A two-finger vertical swipe of dy px on the top swipe zone. */
  private static void twoFingerSwipe(View zone, float dy) {
    // Two pointers at x 300 and 500 on y 10 go down, move by dy 50 ms later and lift at 60 ms.
    long t = SystemClock.uptimeMillis();
    MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
    MotionEvent.PointerCoords[] start = new MotionEvent.PointerCoords[2];
    MotionEvent.PointerCoords[] end = new MotionEvent.PointerCoords[2];
    for (int i = 0; i < 2; i++) {
      props[i] = new MotionEvent.PointerProperties();
      props[i].id = i;
      start[i] = new MotionEvent.PointerCoords();
      start[i].x = 300 + 200 * i;
      start[i].y = 10;
      end[i] = new MotionEvent.PointerCoords(start[i]);
      end[i].y += dy;
    }
    zone.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, start, 0, 0, 1, 1, 0, 0, 0, 0));
    // 1 << 8 puts pointer index 1 into the action's index bits (the shift is 8), marking the
    // second finger going down.
    zone.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 2, props, start, 0, 0, 1, 1, 0, 0, 0, 0));
    zone.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 2, props, end, 0, 0, 1, 1, 0, 0, 0, 0));
    zone.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 1, props, end, 0, 0, 1, 1, 0, 0, 0, 0));
  }

  /**
   * Drags a single pointer along x at y 300, running 50 ms of main-looper time after each event so
   * delayed handlers fire between steps.
   */
  private static void drag(View view, float from, float to) {
    long t = SystemClock.uptimeMillis();
    for (Object[] step : new Object[][] {{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}}) {
      view.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) step[0], (float) step[1], 300f, 0));
      ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }
  }

  /** Installs a launchable app; resizeMode is the hidden ActivityInfo field (0 unresizeable, 2 resizeable). */
  private static void installApp(NavBarService service, String pkg, int resizeMode) throws Exception {
    PackageInfo info = new PackageInfo();
    info.packageName = pkg;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = pkg;
    ActivityInfo activity = new ActivityInfo();
    activity.packageName = pkg;
    activity.name = pkg + ".Main";
    activity.applicationInfo = info.applicationInfo;
    // Through reflection the public field is set at runtime; if it is absent, getField throws and
    // the test fails.
    ActivityInfo.class.getField("resizeMode").setInt(activity, resizeMode);
    shadowOf(service.getPackageManager()).installPackage(info);
    shadowOf(service.getPackageManager()).addOrUpdateActivity(activity);
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_LAUNCHER);
    // The MAIN/LAUNCHER filter makes the activity show up in queries for launchable apps.
    shadowOf(service.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, activity.name), filter);
  }

  /** At home, two fingers down the top swipe zone open the dual PiP with the chosen app; up closes it. */
  @Test
  @Config(qualifiers = "w1280dp-h480dp-land-mdpi")
  public void twoFingerSwipeDownOpensTheDualPipWithTheChosenAppAndSwipeUpClosesIt() throws Exception {
    NavBarService service = Robolectric.setupService(NavBarService.class);
    String pkg = "com.example.maps";
    installApp(service, pkg, 2);
    // Both values are committed before connect, so the service reads them at setup;
    // "pip_right_app" names the activity as "package/class".
    service.getSharedPreferences("launcher_prefs", 0).edit().putBoolean("pip_enabled", true).commit();
    service.getSharedPreferences("pip_manager_prefs", 0).edit().putString("pip_right_app", pkg + "/" + pkg + ".Main").commit();
    service.onServiceConnected();
    // The gesture acts only with home in front; one second of looper time lets connect and that
    // event settle.
    homeInFront(service);
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

    // The daemon listens on the first of AdbCmdTools.PORTS and records shell commands;
    // try-with-resources closes it before onDestroy.
    try (StubAdbDaemon adbd = new StubAdbDaemon(AdbCmdTools.PORTS[0], false)) {
      twoFingerSwipe(service.swipeTouchZone, 60);
      ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
      PiPManager pip = service.pipManager;
      assertTrue(pip.showing);
      assertTrue(windows(service).contains(pip.pipRootView));
      // Alpha 1 after half a second means the entry animation has finished.
      assertEquals(1f, pip.pipRootView.getAlpha(), 0f); // the entry slide has run
      assertEquals(12, ((android.view.ViewGroup) pip.pipRootView.findViewById(ViewIds.pip_control_grid)).getChildCount());
      // This flag is what aPipLastVisibleOpensAgainAtBoot uses to reopen the PiP.
      assertTrue(service.getSharedPreferences("launcher_prefs", 0).getBoolean("pip_last_visible", false));

      // The window system creates the video surface: the virtual display comes up and the app starts on it.
      SurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(pip.surfaceView)).getFakeSurfaceHolder();
      // The callbacks are called by hand so the PiP's surfaceCreated path runs.
      for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
        callback.surfaceCreated(holder);
      }
      String start = "am start-activity -S -W --display " + pip.displayId + " -n " + pkg + "/" + pkg + ".Main";
      // The command arrives over a socket from another thread, so the test polls up to 100 times,
      // advancing 100 ms of looper time and sleeping 50 ms real time each pass.
      for (int i = 0; i < 100 && !adbd.getShellCommands().contains(start); i++) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Thread.sleep(50);
      }
      assertTrue(pip.displayId > 0);
      // The exact list requires a force-stop and then one start on the PiP's display, and nothing
      // else.
      assertEquals(List.of("am force-stop " + pkg, start), adbd.getShellCommands());

      DualPipLayout layout = pip.dualPipLayout;
      int available = layout.getLeftPanelWidth() + layout.getRightPanelWidth();
      // `center` is the middle of the gap between the two panels, where the divider is grabbed.
      int center = layout.leftPanel.getRight() + (layout.rightPanel.getLeft() - layout.leftPanel.getRight()) / 2;
      drag(layout, center, center + 100);
      SharedPreferences dual = service.getSharedPreferences("dual_pip_prefs", 0);
      // The weights sum to 10 and the panels start even: with 1200 px available, dragging 100 px
      // right gives 10 × (600 + 100) / 1200 ≈ 5.833 for the left panel.
      assertEquals(10f * (available / 2 + 100) / available, dual.getFloat("left_panel_weight", 0f), 1e-3f);

      twoFingerSwipe(service.swipeTouchZone, -60);
      ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
      assertFalse(pip.showing);
      // Closing drops the root view, removes the layout's window and clears "pip_last_visible".
      assertEquals(null, pip.pipRootView);
      assertFalse(windows(service).contains(layout));
      assertFalse(service.getSharedPreferences("launcher_prefs", 0).getBoolean("pip_last_visible", true));
    }
    service.onDestroy();
  }

  /** The open PiP's app picker (its menu button) leaves out an app that can't be resized: a virtual display can't host it. */
  @Test
  public void thePipsAppPickerLeavesOutAnAppThatCantBeResized() throws Exception {
    NavBarService service = Robolectric.setupService(NavBarService.class);
    installApp(service, "com.example.maps", 2);
    // resizeMode 0 makes this app unresizeable, so the picker must leave it out.
    installApp(service, "com.example.fixed", 0);
    service.getSharedPreferences("launcher_prefs", 0).edit().putBoolean("pip_enabled", true).commit();
    service.onServiceConnected();
    homeInFront(service);
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    twoFingerSwipe(service.swipeTouchZone, 60);
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

    PiPManager pip = service.pipManager;
    // The menu button opens appPickerDialog, whose grid lists the apps offered.
    pip.pipRootView.findViewById(ViewIds.pip_btn_menu).performClick();
    GridView grid = pip.appPickerDialog.findViewById(ViewIds.pip_app_grid);
    assertEquals(1, grid.getAdapter().getCount());
    assertEquals("com.example.maps", ((ResolveInfo) grid.getAdapter().getItem(0)).activityInfo.packageName);
    service.onDestroy();
  }

  /** A PiP that was open when the car went off opens again at boot, with home in front. */
  @Test
  public void aPipLastVisibleOpensAgainAtBoot() {
    NavBarService service = Robolectric.setupService(NavBarService.class);
    // Both flags are committed before connect, so no swipe is needed; four seconds of looper time
    // lets the boot step reopen the PiP.
    service.getSharedPreferences("launcher_prefs", 0).edit()
        .putBoolean("pip_enabled", true).putBoolean("pip_last_visible", true).commit();
    service.onServiceConnected();
    homeInFront(service);
    ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
    assertTrue(service.pipManager.showing);
    assertTrue(windows(service).contains(service.pipManager.pipRootView));
    service.onDestroy();
  }

  /** The system reports the home screen in front. */
  private static void homeInFront(NavBarService service) {
    // A window-state change naming this package and MainActivity is how the service learns that
    // home is in front.
    AccessibilityEvent home = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    home.setPackageName(service.getPackageName());
    home.setClassName(MainActivity.class.getName());
    service.onAccessibilityEvent(home);
  }
}
