/*
 * Tests PiPManager's app picker and its two-finger dismiss gesture. installLauncherApp registers
 * packages with a MAIN/LAUNCHER activity in the package manager shadow. pick opens the picker,
 * checks the labels it lists, clicks one, then polls the stub ADB daemon until a start-activity
 * command arrives. It returns every shell command recorded since the click. The picker test checks
 * the force-stop and start order, the saved preference and the placeholder. The gesture test feeds
 * MultiTouchListener multi-pointer events built by fingers.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;
import com.xy.launcher.adb.StubAdbDaemon;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PiPManagerPickerTest {

  /**
   * An activity appears as launchable only with the package, a labelled activity and a
   * MAIN/LAUNCHER filter on that component; all three are registered here.
   */
  private static void installLauncherApp(Context context, String pkg, String label) throws Exception {
    PackageInfo info = new PackageInfo();
    info.packageName = pkg;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = pkg;
    info.applicationInfo.nonLocalizedLabel = label;
    ActivityInfo activity = new ActivityInfo();
    activity.packageName = pkg;
    activity.name = pkg + ".Main";
    activity.nonLocalizedLabel = label;
    activity.applicationInfo = info.applicationInfo;
    shadowOf(context.getPackageManager()).installPackage(info);
    shadowOf(context.getPackageManager()).addOrUpdateActivity(activity);
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(context.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, activity.name), filter);
  }

  /** Opens the picker, checks the labels it lists, picks the named one and returns the adb commands it caused. */
  private static List<String> pick(PiPManager pip, StubAdbDaemon adbd, String label) throws Exception {
    pip.toggleAppPicker();
    // The grid lives in the dialog that toggleAppPicker just opened. Each label is read by asking
    // the adapter to build that item's view.
    GridView grid = pip.appPickerDialog.findViewById(ViewIds.pip_app_grid);
    List<String> labels = new ArrayList<>();
    for (int i = 0; i < grid.getAdapter().getCount(); i++) {
      labels.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(ViewIds.pip_app_label)).getText().toString());
    }
    // Alpha comes first even though Beta is installed first.
    assertEquals(List.of("Alpha", "Beta"), labels);
    // Commands recorded before the click are skipped, so only the ones caused by this pick are
    // returned.
    int before = adbd.getShellCommands().size();
    // A null view and id 0 are passed; only the position of the label matters here.
    grid.performItemClick(null, labels.indexOf(label), 0);
    ShadowLooper.idleMainLooper();
    // The commands reach the daemon off the test thread, so this polls up to 150 × 100 ms = 15 s
    // until a start-activity command appears after the baseline.
    for (int i = 0; i < 150 && adbd.getShellCommands().stream().skip(before).noneMatch(c -> c.startsWith("am start-activity")); i++) {
      Thread.sleep(100);
    }
    // Copied so that the returned list does not change when later picks add commands.
    return new ArrayList<>(adbd.getShellCommands().subList(before, adbd.getShellCommands().size()));
  }

  @Test
  public void pickerListsLaunchableAppsAndPickingStartsThemOnThePipDisplay() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    installLauncherApp(context, "com.example.beta", "Beta");
    installLauncherApp(context, "com.example.alpha", "Alpha");
    PiPManager pip = new PiPManager(context, (WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
    // The picker reads these fields; display 5 is expected to reappear as "--display 5" in the
    // start command.
    pip.displayId = 5; // the PiP display is up, with its right panel's video slot
    pip.videoContainer = new android.widget.FrameLayout(context);
    // The stub daemon listens on the first of AdbCmdTools.PORTS. try-with-resources closes it when
    // the test ends.
    try (StubAdbDaemon adbd = new StubAdbDaemon(AdbCmdTools.PORTS[0], false)) {
      List<String> first = pick(pip, adbd, "Alpha");
      assertEquals("am force-stop com.example.alpha", first.get(0));
      assertEquals("am start-activity -S -W --display 5 -n com.example.alpha/com.example.alpha.Main", first.get(1));
      // The pick is also saved in pip_manager_prefs under pip_right_app, as package/activity.
      assertEquals("com.example.alpha/com.example.alpha.Main",
          context.getSharedPreferences("pip_manager_prefs", 0).getString("pip_right_app", null));
      assertEquals("com.example.alpha", pip.currentPackage);
      assertEquals("com.example.alpha", pip.placeholderPackage); // the panel shows the app's cover
      assertEquals(pip.videoContainer, pip.placeholderLayout.getParent());

      // The same app again: only it is stopped before the restart.
      List<String> again = pick(pip, adbd, "Alpha");
      assertEquals("am force-stop com.example.alpha", again.get(0));
      assertTrue(again.get(1).startsWith("am start-activity -S -W --display 5 -n com.example.alpha/"));

      // Another app: the one showing is stopped too.
      List<String> second = pick(pip, adbd, "Beta");
      // Switching apps stops the one showing (Alpha) first, then stops Beta, and only then starts
      // Beta.
      assertEquals(List.of("am force-stop com.example.alpha", "am force-stop com.example.beta"), second.subList(0, 2));
      assertEquals("am start-activity -S -W --display 5 -n com.example.beta/com.example.beta.Main", second.get(2));
      assertEquals("com.example.beta", pip.currentPackage);
    }
  }

  /**
   * Builds an event with one pointer per y value, using pointer ids 0, 1, … and x at 100, 200, ….
   * Times are 0, and the precision values are 1.
   */
  private static MotionEvent fingers(int action, float... ys) {
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ys.length];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ys.length];
    for (int i = 0; i < ys.length; i++) {
      properties[i] = new MotionEvent.PointerProperties();
      properties[i].id = i;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = 100 + 100 * i;
      coords[i].y = ys[i];
    }
    return MotionEvent.obtain(0, 0, action, ys.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  @Test
  public void twoFingersSwipingUpOnThePipDismissIt() {
    Context context = RuntimeEnvironment.getApplication();
    PiPManager pip = new PiPManager(context, (WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
    // Set directly, so there is a showing PiP for the gesture to dismiss.
    pip.showing = true;
    View view = new View(context);
    view.setOnTouchListener(new MultiTouchListener(pip));
    view.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 300));
    // The second finger: the listener takes over the gesture, and the cancel it sends the view
    // comes back through it.
    assertTrue(view.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN
        | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 300)));
    // Both fingers move together from y 300 to y 200.
    view.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 200, 200)); // 100 px up, past 40 dp
    assertFalse(pip.showing);
  }
}
