/*
 * Inflates a DualPipLayout into an activity on a 1000x600 dp landscape mdpi screen. The test drags
 * the divider between the two panels twice, then checks the panel widths and the weights saved in
 * "dual_pip_prefs". It then triggers the animated swap and checks the panel order and width.
 * touch() dispatches one event at y=300 and idles 50 ms. drag() sends a down, a single move and an
 * up.
 */
package com.xy.launcher.pip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import app.launcher.LayoutResources;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * At mdpi one dp is one pixel, so the drag offsets below are pixel widths.
 */
@Config(qualifiers = "w1000dp-h600dp-land-mdpi")
@RunWith(RobolectricTestRunner.class)
public class DualPipLayoutTest {

  private static void touch(DualPipLayout layout, int action, float x) {
    long now = SystemClock.uptimeMillis();
    MotionEvent ev = MotionEvent.obtain(now, now, action, x, 300f, 0);
    layout.dispatchTouchEvent(ev);
    ev.recycle();
    ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // frame callbacks and layout
  }

  private static void drag(DualPipLayout layout, float from, float to) {
    touch(layout, MotionEvent.ACTION_DOWN, from);
    touch(layout, MotionEvent.ACTION_MOVE, to);
    touch(layout, MotionEvent.ACTION_UP, to);
  }

  @Test
  public void dividerDragResizesAndSavesTheRatiosAndTheButtonSwapsThePanels() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    DualPipLayout layout = (DualPipLayout) LayoutInflater.from(activity)
        .inflate(LayoutResources.pip_dual_display, null);
    activity.setContentView(layout);
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    SharedPreferences prefs = activity.getSharedPreferences("dual_pip_prefs", 0);
    // available counts only the two panels, not the gap between them. It is taken once and reused,
    // so each drag must leave the sum unchanged.
    int available = layout.getLeftPanelWidth() + layout.getRightPanelWidth();
    // The midpoint of the gap between the panels is where the divider is grabbed.
    int center = layout.leftPanel.getRight() + (layout.rightPanel.getLeft() - layout.leftPanel.getRight()) / 2;

    // For example, with available 900 the left panel becomes 550. The saved weights are then
    // 10*550/900≈6.111 and 3.889, which always sum to 10.
    drag(layout, center, center + 100);
    int left = layout.getLeftPanelWidth();
    assertEquals(available / 2 + 100, left);
    assertEquals(10f * left / available, prefs.getFloat("left_panel_weight", 0f), 1e-4f);
    assertEquals(10f * (available - left) / available, prefs.getFloat("right_panel_weight", 0f), 1e-4f);

    // This drag moves the divider 300 px left of where the last one ended, so the left panel is
    // 200 px under half. The saved weights are recomputed and overwrite the earlier ones.
    drag(layout, center + 100, center - 200);
    left = layout.getLeftPanelWidth();
    assertEquals(available / 2 - 200, left);
    assertEquals(10f * left / available, prefs.getFloat("left_panel_weight", 0f), 1e-4f);
    assertEquals(10f * (available - left) / available, prefs.getFloat("right_panel_weight", 0f), 1e-4f);

    layout.hide(); // the divider button's action: the animated swap
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    assertTrue(layout.panelsSwapped);
    assertTrue(prefs.getBoolean("panels_swapped", false));
    // After the swap the right panel lies wholly to the left of the left panel. The left panel
    // keeps the width from the last drag.
    assertTrue(layout.rightPanel.getRight() <= layout.leftPanel.getLeft());
    assertEquals(left, layout.getLeftPanelWidth());
  }
}
