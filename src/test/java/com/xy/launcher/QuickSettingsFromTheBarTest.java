package com.xy.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import app.launcher.QuickSettingsManager;
import app.launcher.ViewIds;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Issue 37: the quick-settings panel opened from the nav bar, as a window of the service. */
@RunWith(RobolectricTestRunner.class)
public class QuickSettingsFromTheBarTest {

  private NavBarService service;

  @After
  public void stopService() {
    if (service != null) service.onDestroy();
  }

  private NavBarService start() {
    service = Robolectric.setupService(NavBarService.class);
    service.onServiceConnected();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    return service;
  }

  private List<View> windows() {
    return ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews();
  }

  private static int windowType(View view) {
    return ((WindowManager.LayoutParams) view.getLayoutParams()).type;
  }

  @Test
  public void theBarsButtonAndASwipeDownOpenThePanelAsAnAccessibilityOverlay() {
    QuickSettingsManager qs = start().quickSettings;
    service.navBarView.findViewById(ViewIds.btn_left_extra).performClick();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertTrue(windows().contains(qs.panelView));
    assertEquals(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, windowType(qs.panelView));
    qs.hideImmediately();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

    // One finger down the top swipe zone.
    long t = SystemClock.uptimeMillis();
    View zone = service.swipeTouchZone;
    zone.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300f, 5f, 0));
    zone.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300f, 100f, 0));
    zone.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 300f, 100f, 0));
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertTrue(qs.isShowing);
    assertTrue(windows().contains(qs.panelView));
    assertEquals(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, windowType(qs.panelView));
  }
}
