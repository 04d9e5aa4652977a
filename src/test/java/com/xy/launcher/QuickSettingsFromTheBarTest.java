/*
 * Robolectric tests that start NavBarService, open its quick-settings panel from the nav bar, and
 * check the windows the service adds through its WindowManager. Each test calls start() before it
 * reads any service field. stopService destroys the service after each test. windows() lists the
 * views Robolectric's shadow window manager holds, so a panel or result view counts as shown only
 * while it is in that list. The screenshot test clicks the tile while a StubAdbDaemon runs, then
 * checks the shell command the daemon received and the failure message window.
 */
package com.xy.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import app.launcher.AdbCmdTools;
import app.launcher.DashTile;
import app.launcher.QuickSettingsManager;
import app.launcher.ViewIds;
import com.xy.launcher.adb.StubAdbDaemon;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The quick-settings panel opened from the nav bar, as a window of the service. */
@RunWith(RobolectricTestRunner.class)
public class QuickSettingsFromTheBarTest {

  private NavBarService service;

  @After
  public void stopService() {
    // service is null only when a test fails before start() runs.
    if (service != null) service.onDestroy();
  }

  private NavBarService start() {
    service = Robolectric.setupService(NavBarService.class);
    service.onServiceConnected();
    // Idling one second runs the messages posted while the service connects, including delayed
    // ones up to 1 s, before the test touches any view.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    return service;
  }

  private List<View> windows() {
    // The cast holds because Robolectric shadows the service's window manager with
    // ShadowWindowManagerImpl. Its list holds the views that were added and not yet removed.
    return ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews();
  }

  private static int windowType(View view) {
    // The cast assumes the view was added with WindowManager.LayoutParams, as views passed to
    // addView are.
    return ((WindowManager.LayoutParams) view.getLayoutParams()).type;
  }

  @Test
  public void theBarsButtonAndASwipeDownOpenThePanelAsAnAccessibilityOverlay() {
    QuickSettingsManager qs = start().quickSettings;
    service.navBarView.findViewById(ViewIds.btn_left_extra).performClick();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertTrue(windows().contains(qs.panelView));
    assertEquals(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, windowType(qs.panelView));
    // Hiding the panel and idling first makes the swipe below start with the panel closed, so it
    // must reopen the panel on its own.
    qs.hideImmediately();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

    // One finger down the top swipe zone.
    long t = SystemClock.uptimeMillis();
    View zone = service.swipeTouchZone;
    // The gesture starts at y=5, at the top edge, and moves to y=100 after 50 ms, then lifts at 60
    // ms. That is 95 px straight down at x=300, which the zone has to treat as an opening swipe.
    zone.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300f, 5f, 0));
    zone.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300f, 100f, 0));
    zone.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 300f, 100f, 0));
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertTrue(qs.isShowing);
    assertTrue(windows().contains(qs.panelView));
    assertEquals(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, windowType(qs.panelView));
  }

  /** No screencap on this machine: with the stand-in ADB daemon the capture fails and says so. */
  @Test
  public void theScreenshotTileAsksAdbForTheCaptureAndShowsItsResultForTwoSeconds() throws Exception {
    // The prefs are written with commit(), synchronously, before start(), so they are already
    // stored when the service starts. The JSON array lists the screenshot tile as visible.
    RuntimeEnvironment.getApplication().getSharedPreferences("qs_prefs", 0).edit().putString("visible_tile_ids", "[\"screenshot\"]")
        .putBoolean("auto_rotate_screenshot_default_hidden", true).commit(); // the user added the tile
    start().navBarView.findViewById(ViewIds.btn_left_extra).performClick();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    QuickSettingsManager qs = service.quickSettings;
    // get() throws NoSuchElementException when no visible tile has the key "screenshot", which
    // fails the test.
    DashTile tile = qs.visibleTiles.stream().filter(d -> d.key.equals("screenshot")).findFirst().get();

    // The daemon listens on the first entry of AdbCmdTools.PORTS. try-with-resources closes it
    // before the result window is checked.
    try (StubAdbDaemon adbd = new StubAdbDaemon(AdbCmdTools.PORTS[0], false)) {
      tile.container.performClick();
      ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // the panel closes, then the capture runs
      assertFalse(qs.isShowing);
      // The regex requires an eight-digit part and a six-digit part, separated by an underscore,
      // in the file name under /sdcard.
      assertTrue(adbd.getShellCommands().stream()
          .anyMatch(c -> c.matches("screencap -p /sdcard/Screenshot_\\d{8}_\\d{6}\\.png")));
    }
    // The last view in the list is the most recently added window, here the capture result. Its
    // children 1 and 2 hold the title and the detail text.
    View result = windows().get(windows().size() - 1);
    assertEquals("截图失败", ((TextView) ((ViewGroup) result).getChildAt(1)).getText().toString());
    assertEquals("截图文件未生成", ((TextView) ((ViewGroup) result).getChildAt(2)).getText().toString());

    // 2500 ms covers the 2 s display plus the fade-out that follows it.
    ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS); // shown 2 s, then faded out
    assertFalse(windows().contains(result));
  }
}
