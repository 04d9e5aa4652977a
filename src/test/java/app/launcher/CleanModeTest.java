/*
 * Checks clean mode through QuickSettingsManager: a QuickSettingsTask puts an overlay view group
 * on the window and keeps it in tileStore, plain touch events show that the overlay consumes them,
 * and a press held on its hint text counts down in real wall-clock time until the overlay is
 * detached and tileStore is cleared.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CleanModeTest {

  /**
   * Builds a one-pointer event at (10, 10) stamped with the current uptime and dispatches it
   * through the view's normal touch path. It returns whether any view in that tree consumed the
   * event, and recycles the event afterwards.
   */
  private static boolean touch(View view, int action) {
    long now = SystemClock.uptimeMillis();
    MotionEvent ev = MotionEvent.obtain(now, now, action, 10f, 10f, 0);
    boolean handled = view.dispatchTouchEvent(ev);
    ev.recycle();
    return handled;
  }

  @Test
  public void cleanModeBlocksTouchesAndALongPressCountsDownThenGivesThemBack() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    QuickSettingsManager qs = new QuickSettingsManager(context,
        (WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
    new QuickSettingsTask(qs, 7).run(); // enterCleanMode
    ShadowLooper.idleMainLooper();
    ViewGroup overlay = (ViewGroup) qs.tileStore;
    assertTrue(overlay.isAttachedToWindow());
    assertTrue(touch(overlay, MotionEvent.ACTION_DOWN)); // the overlay takes every touch
    touch(overlay, MotionEvent.ACTION_UP);

    // Only a DOWN is sent to the hint, never an UP, so the press is still held through both sleeps
    // that follow.
    TextView hint = (TextView) overlay.getChildAt(0);
    touch(hint, MotionEvent.ACTION_DOWN);
    // The countdown reads the wall clock, so the hold is real time.
    Thread.sleep(1100);
    // Idling runs the countdown updates posted so far. After about 1.1 s of holding, the label is
    // expected to show 2s left.
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    assertEquals("\u7ee7\u7eed\u957f\u6309 2s ...", hint.getText().toString());
    Thread.sleep(2000);
    ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    // About 3.1 s of holding in all ends clean mode: tileStore is null and the overlay is off the
    // window.
    assertNull(qs.tileStore);
    assertFalse(overlay.isAttachedToWindow());
  }
}
