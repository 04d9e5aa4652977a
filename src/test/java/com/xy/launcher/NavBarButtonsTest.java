/*
 * Drives a connected NavBarService under Robolectric and checks what its buttons and slots do.
 * connect() builds the service, calls onServiceConnected and runs the main looper so the bar's
 * views exist. Each test then clicks or long-presses a button and reads the result: started
 * intents, global actions, toasts, the "nav_slot_N" keys in "launcher_prefs", or the icon resource
 * of a slot. drainWorker() joins the service's worker thread with the main looper for work that
 * crosses both. The seat test runs against the car through CarHarness, and tearDown destroys any
 * service still alive.
 */
package com.xy.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.bydauto.setting.BYDAutoSettingDevice;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import app.launcher.DrawableIds;
import app.launcher.ViewIds;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issues 10, 33: what a tap or a long press on the bar's buttons does (the slot editor, seats), and the status icons. */
@RunWith(RobolectricTestRunner.class)
public class NavBarButtonsTest {
  /**
   * The same package name installs the app, forms the stored slot value "app:" + MUSIC, and is
   * checked on the started intent.
   */
  private static final String MUSIC = "com.example.music";
  private final Context app = RuntimeEnvironment.getApplication();
  /**
   * Kept in a field so tearDown and drainWorker reach the latest instance; each connect() call
   * replaces it.
   */
  private NavBarService service;

  /**
   * setupService creates the service, onServiceConnected adds the overlays, and idle runs what
   * they posted. A second call after onDestroy gives a new instance that reads the same
   * preferences, which is how the restart test proves a choice was stored.
   */
  private NavBarService connect() {
    service = Robolectric.setupService(NavBarService.class);
    service.onServiceConnected();
    idle();
    return service;
  }

  private void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Lets the service's worker finish what was queued, then runs what it posted back. */
  private void drainWorker() throws InterruptedException {
    // The latch task is queued behind the worker's earlier work; the 10 s await fails the test
    // instead of hanging if the worker never reaches it.
    CountDownLatch done = new CountDownLatch(1);
    service.runOnWorker(done::countDown);
    assertTrue(done.await(10, TimeUnit.SECONDS));
    // The worker's results come back as main-looper posts, so they only land once the looper is
    // idled.
    idle();
  }

  /**
   * Registers a player activity labelled "Music" with a MAIN/LAUNCHER filter, so lookups for
   * launchable apps return it and the picker can be searched by that text.
   */
  private void installMusicApp() throws Exception {
    ComponentName player = new ComponentName(MUSIC, MUSIC + ".Player");
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(player);
    // A copy of the registered info is edited and then written back through addOrUpdateActivity to
    // set the label.
    ActivityInfo info = new ActivityInfo(app.getPackageManager().getActivityInfo(player, 0));
    info.nonLocalizedLabel = "Music";
    shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(player, filter);
  }

  @After
  public void tearDown() {
    // Tests that already destroyed the service, or never started it, skip a second onDestroy.
    if (service != null && NavBarService.isAlive()) {
      service.onDestroy();
    }
  }

  @Test
  public void homeBackAndAllAppsButtonsDoWhatTheySay() {
    connect();

    // getNextStartedActivity pops started intents in order, so each check reads the intent from
    // the click just before it.
    service.navBarView.findViewById(ViewIds.btn_home).performClick();
    Intent home = shadowOf(service).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

    service.navBarView.findViewById(ViewIds.btn_back).performClick();
    // Back starts no activity; it is an accessibility global action, which the shadow records.
    assertTrue(shadowOf(service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_BACK));

    service.navBarView.findViewById(ViewIds.btn_all_apps).performClick();
    Intent drawer = shadowOf(service).getNextStartedActivity();
    assertEquals(AppLauncherActivity.class.getName(), drawer.getComponent().getClassName());
  }

  @Test
  public void aSlotStartsItsAppAndALongPressChoiceIsKeptAcrossARestart() throws Exception {
    installMusicApp();
    connect();
    // This view is slot 3, whose choice is stored under "nav_slot_3".
    View slot = service.navBarView.findViewById(ViewIds.btn_nav_settings);

    // performLongClick returns true only when a long-click listener took the press. The long press
    // opens the editor, whose app list is loaded on the worker, hence drainWorker.
    assertTrue(slot.performLongClick());
    drainWorker();
    // Child 0 of the editor panel is the app grid; chooseFunction uses child 1, the function grid.
    RecyclerView grid = (RecyclerView) ((android.view.ViewGroup) service.editorPanel).getChildAt(0);
    // A RecyclerView makes no rows until it is measured and laid out; an exact 1920x720 gives it
    // room to bind the rows that findViewsWithText then searches.
    grid.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
    grid.layout(0, 0, 1920, 720);
    // The picker lists the apps by name; the user picks "Music".
    ArrayList<View> found = new ArrayList<>();
    grid.findViewsWithText(found, "Music", View.FIND_VIEWS_WITH_TEXT);
    // Exactly one match: only the installed app carries the label.
    assertEquals(1, found.size());
    ((View) found.get(0).getParent()).performClick();
    // The pick is stored at once as "app:<package>".
    assertEquals("app:" + MUSIC,
        app.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).getString("nav_slot_3", null));

    // A destroy then a new connect checks that the choice comes back from preferences and not from
    // the old instance.
    service.onDestroy();
    connect();
    slot = service.navBarView.findViewById(ViewIds.btn_nav_settings);
    // The slot exposes its stored value as its content description.
    assertEquals("app:" + MUSIC, slot.getContentDescription().toString());
    slot.performClick();
    Intent started = shadowOf(service).getNextStartedActivity();
    assertEquals(MUSIC, started.getComponent().getPackageName());

    // Once the app is gone the slot starts nothing.
    shadowOf(app.getPackageManager()).clearIntentFilterForActivity(new ComponentName(MUSIC, MUSIC + ".Player"));
    shadowOf(app.getPackageManager()).removePackage(MUSIC);
    slot.performClick();
    assertNull(shadowOf(service).getNextStartedActivity());
  }

  @Test
  public void aSlotSetToBackFirstClosesTheOpenQuickSettings() {
    // commit writes at once, so the service finds "func:back" when it builds the bar during
    // connect.
    app.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).edit().putString("nav_slot_3", "func:back").commit();
    connect();
    service.navBarView.findViewById(ViewIds.btn_left_extra).performClick();
    assertTrue(service.quickSettings.isShowing);

    // With the quick-settings panel open, the back slot closes the panel instead of sending the
    // global back; the two asserts check both halves.
    service.navBarView.findViewById(ViewIds.btn_nav_settings).performClick();
    assertFalse(service.quickSettings.isShowing);
    assertFalse(shadowOf(service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_BACK));
  }

  /** With no music app set, the media slot says so. */
  @Test
  public void theMediaSlotWithNoMusicAppSetSaysThereIsNone() {
    connect();
    service.navBarView.findViewById(ViewIds.btn_nav_media).performClick(); // slot 5, func:media
    idle();
    // The toast text must match exactly.
    assertEquals("未找到可启动的音乐应用", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void theSlotEditorsFunctionGridSetsBackAndASeatThatStepsTheCarsSeatHeating() throws Exception {
    // The car's seat level is set before the launcher starts, so the first icon shown comes from
    // the car's value.
    BYDAutoSettingDevice seats = BYDAutoSettingDevice.getInstance(app);
    seats.setSeatHeatingState(1, 3); // the car's left seat heats at its top level
    // Slot 5, the btn_nav_media view, is preset to left-seat heating.
    app.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).edit().putString("nav_slot_5", "func:seat_heat_l").commit();
    CarHarness car = new CarHarness();
    try {
      service = car.startCoreAndNavBar();
      ImageButton kept = service.navBarView.findViewById(ViewIds.btn_nav_media);
      // The car's reading arrives asynchronously through the core service, so the icon is polled
      // until it shows level 3.
      CarHarness.await(() -> iconOf(kept) == DrawableIds.control_seat_vent3);

      // Choosing the function for slot 3 stores "func:back" and also runs it once, as the
      // global-action check shows.
      chooseFunction(ViewIds.btn_nav_settings, "返回").performClick();
      assertEquals("func:back", app.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).getString("nav_slot_3", null));
      assertTrue(shadowOf(service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_BACK));

      // Newly chosen, the seat slot shows the car's current level 3 right away.
      ImageButton seat = chooseFunction(ViewIds.btn_nav_camera, "左座加热");
      assertEquals(DrawableIds.control_seat_vent3, iconOf(seat));
      // Traced: from level 3 a tap gives 1, then 1 gives 2, 2 gives 3, and 3 wraps to 1, each with
      // the matching vent icon.
      int[] carLevels = {1, 2, 3, 1}; // off, then up through the levels and off again
      int[] icons = {DrawableIds.control_seat_vent1, DrawableIds.control_seat_vent2, DrawableIds.control_seat_vent3, DrawableIds.control_seat_vent1};
      for (int i = 0; i < carLevels.length; i++) {
        seat.performClick();
        int expected = carLevels[i];
        // The request goes through the core service, so the car's state is polled; `expected` is a
        // per-pass copy because the lambda can't capture the loop index.
        CarHarness.await(() -> seats.getSeatHeatingState(1) == expected);
        assertEquals(icons[i], iconOf(seat));
      }

      // With the core service stopped a tap sends nothing, and the slot keeps the car's level.
      CoreService.shutdown();
      // Waiting for the client to see the disconnect makes the next tap run with no connection.
      CarHarness.await(() -> !service.coreClient.isConnected());
      seat.performClick();
      // Idling lets any main-looper work from the tap run before the checks that nothing changed.
      idle();
      assertEquals(DrawableIds.control_seat_vent1, iconOf(seat));
      assertEquals(1, seats.getSeatHeatingState(1));
    } finally {
      car.stop();
    }
  }

  /**
   * Long-presses the slot, lays out the editor's function grid (child 1) at 960x1440 so its rows
   * bind, then clicks the row holding the first view with the label. An unknown label leaves
   * `found` empty and get(0) throws, failing the test.
   */
  private ImageButton chooseFunction(int slotId, String label) {
    ImageButton slot = service.navBarView.findViewById(slotId);
    assertTrue(slot.performLongClick());
    RecyclerView functions = (RecyclerView) ((android.view.ViewGroup) service.editorPanel).getChildAt(1);
    functions.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY));
    functions.layout(0, 0, 960, 1440);
    ArrayList<View> found = new ArrayList<>();
    functions.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
    ((View) found.get(0).getParent()).performClick();
    return slot;
  }

  /**
   * Robolectric records the resource id a drawable was made from, so icons are compared with
   * DrawableIds constants rather than drawable objects.
   */
  private static int iconOf(ImageButton button) {
    return shadowOf(button.getDrawable()).getCreatedFromResId();
  }

  @Test
  public void theBluetoothIconFollowsTheAdaptersStateBroadcasts() throws Exception {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    // The adapter state and the broadcast extra are kept in agreement, so the expected icon holds
    // whichever of the two the service reads.
    shadowOf(adapter).setEnabled(true);
    connect();
    sendBluetoothState(BluetoothAdapter.STATE_ON);
    ImageView icon = service.bluetoothIcon;
    assertEquals(View.VISIBLE, icon.getVisibility());

    shadowOf(adapter).setEnabled(false);
    sendBluetoothState(BluetoothAdapter.STATE_OFF);

    // Not VISIBLE accepts either GONE or INVISIBLE.
    assertNotEquals(View.VISIBLE, icon.getVisibility());
  }

  /**
   * Idling delivers the broadcast to the receiver on the main looper; drainWorker then waits out
   * any worker step and its post back.
   */
  private void sendBluetoothState(int state) throws InterruptedException {
    app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
    idle();
    drainWorker();
  }
}
