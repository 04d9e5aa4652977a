/*
 * Marks the usage notice as already shown, so the tests reach the home screen views directly. One
 * test checks the clock's time format and that the date follows a change of time zone on the next
 * minute tick. The other drags the clock with two fingers, checks the position saved in
 * launcher_prefs, and checks that a new activity places the clock there. shown() runs after every
 * setup, so the window counts as visible before views are read.
 */
package com.xy.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import app.launcher.ViewIds;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The home screen's clock: time, date, and the two-finger drag kept in launcher_prefs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityClockTest {
  private SharedPreferences prefs;

  @Before
  public void noticeAlreadyAcknowledged() {
    // A device has a primary external volume; Environment.isExternalStorageManager reads it.
    ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
    // These are the prefs MainActivity reads; commit writes before returning, so the activity
    // built next sees the flag.
    prefs = RuntimeEnvironment.getApplication().getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE);
    prefs.edit().putBoolean("first_time_notice_shown", true).commit();
  }

  /** The window manager tells the app its window is on screen (Robolectric leaves that out). */
  private static ActivityController<MainActivity> shown(ActivityController<MainActivity> c) {
    // After visibility is reported, idling lets the work it posts run before the test reads the
    // views.
    c.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
    ShadowLooper.idleMainLooper();
    return c;
  }

  private static String dateText(TimeZone zone) {
    Calendar cal = Calendar.getInstance(zone);
    String[] week = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    // MONTH is zero-based, hence +1, and DAY_OF_WEEK runs from 1 for Sunday, hence -1 into an
    // array that starts on Sunday. For a Wednesday, 5 March: MONTH 2 gives 3, and DAY_OF_WEEK 4
    // gives index 3.
    return (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DAY_OF_MONTH) + "日  "
        + week[cal.get(Calendar.DAY_OF_WEEK) - 1];
  }

  @Test
  public void clockShowsTheTimeAndTheDateFollowsTheDay() {
    TimeZone saved = TimeZone.getDefault();
    try {
      // GMT+14:00 and GMT-10:00 are 24 hours apart, so at any instant their wall dates differ by
      // exactly one day, which the later inequality check relies on.
      TimeZone east = TimeZone.getTimeZone("GMT+14:00");
      TimeZone.setDefault(east);
      MainActivity activity = shown(Robolectric.buildActivity(MainActivity.class).setup()).get();
      String time = ((TextView) activity.findViewById(ViewIds.main_clock)).getText().toString();
      // Only the HH:MM shape is checked, because the actual time moves.
      assertTrue(time, time.matches("\\d\\d:\\d\\d"));
      TextView date = activity.findViewById(ViewIds.main_date);
      assertEquals(dateText(east), date.getText().toString());

      // 24 hours west the wall clock is a day earlier: the next minute tick shows that day.
      TimeZone west = TimeZone.getTimeZone("GMT-10:00");
      TimeZone.setDefault(west);
      // 61 s of looper time always crosses a minute boundary, so the next minute tick redraws the
      // date in the new zone.
      ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
      assertEquals(dateText(west), date.getText().toString());
      assertTrue(!dateText(west).equals(dateText(east)));
    } finally {
      TimeZone.setDefault(saved);
    }
  }

  private static void touch(MainActivity a, int action, float... xy) {
    // xy holds x,y pairs, so four floats make two pointers, and each pointer id equals its index.
    int n = xy.length / 2;
    MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
    for (int i = 0; i < n; i++) {
      props[i] = new MotionEvent.PointerProperties();
      props[i].id = i;
      props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xy[2 * i];
      coords[i].y = xy[2 * i + 1];
    }
    long now = android.os.SystemClock.uptimeMillis();
    // downTime and eventTime are both now; meta state, button state, device id, edge flags and
    // flags are 0; precision is 1; the source is the touchscreen.
    MotionEvent ev = MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1f, 1f, 0, 0,
        InputDevice.SOURCE_TOUCHSCREEN, 0);
    // Dispatched through the activity, so the event takes the same route as a real touch.
    a.dispatchTouchEvent(ev);
    ev.recycle();
  }

  @Test
  public void draggedClockPositionIsSavedAndRestoredOnNextStart() {
    ActivityController<MainActivity> first = shown(Robolectric.buildActivity(MainActivity.class).setup());
    View clock = first.get().clockWidget;
    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) clock.getLayoutParams();
    int left = lp.leftMargin;
    int top = lp.topMargin;
    int[] at = new int[2];
    clock.getLocationOnScreen(at);
    // Two fingers on the clock.
    float x0 = at[0] + clock.getWidth() / 4f, y0 = at[1] + clock.getHeight() / 4f;
    float x1 = at[0] + clock.getWidth() * 3 / 4f, y1 = at[1] + clock.getHeight() * 3 / 4f;

    touch(first.get(), MotionEvent.ACTION_DOWN, x0, y0);
    // Pointer index 1 shifted into the index bits marks the second finger going down.
    touch(first.get(), MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x0, y0, x1, y1);
    // Both fingers move by (100, 50), which is the offset the saved position must show.
    touch(first.get(), MotionEvent.ACTION_MOVE, x0 + 100, y0 + 50, x1 + 100, y1 + 50);
    touch(first.get(), MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x0 + 100, y0 + 50, x1 + 100, y1 + 50);
    touch(first.get(), MotionEvent.ACTION_UP, x0 + 100, y0 + 50);
    // The saved x is the old margin plus the move; for example, a leftMargin of 40 gives 140.
    assertEquals(left + 100, prefs.getFloat("clock_x", -1f), 0f);
    assertEquals(top + 50, prefs.getFloat("clock_y", -1f), 0f);

    // Full teardown first, so the next activity can only learn the position from what was saved.
    first.pause().stop().destroy();
    MainActivity next = shown(Robolectric.buildActivity(MainActivity.class).setup()).get();
    // The restored left and top equal the saved values, not the layout's defaults.
    assertEquals(left + 100, next.clockWidget.getLeft());
    assertEquals(top + 50, next.clockWidget.getTop());
  }
}
