/*
 * Exercises the vehicle control panel against a core service started once for the whole class,
 * with a client connected before each test. Before each test the setup sets several device states,
 * so changes a test makes to those states do not reach the next one, and then opens a new panel.
 * The tests read cards by key after forcing a layout, tap them, drive the sunroof slider's
 * listener and answer the trunk's confirmation dialog. They then wait until the devices and the
 * card labels agree.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.bydauto.bodywork.BYDAutoBodyworkDevice;
import android.hardware.bydauto.doorlock.BYDAutoDoorLockDevice;
import android.hardware.bydauto.light.BYDAutoLightDevice;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.xy.launcher.CoreService;
import com.xy.launcher.ipc.CoreServiceClient;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VehicleControlManagerTest {
  private Context ctx;
  private VehicleControlManager panel;

  /**
   * Up to 300 rounds, each sleeping 10 ms and advancing the main looper 20 ms so posted and
   * delayed updates reach the panel.
   */
  private static void await(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
    assertTrue(done.getAsBoolean());
  }

  /** The core service and its client run once for the class, as in the car; each test opens a new panel. */
  private static Thread core;

  @Before
  public void openPanelWithCoreServiceRunning() throws Exception {
    ctx = RuntimeEnvironment.getApplication();
    // These setters run before every test and return these device states to the same start values
    // after any test changed them.
    BYDAutoLightDevice.getInstance(ctx).setDayTimeLightState(1);
    BYDAutoDoorLockDevice.getInstance(ctx).setDoorLock(7, 1);
    BYDAutoBodyworkDevice.getInstance(ctx).setBodyWindowCtrlState(2, 1);
    BYDAutoBodyworkDevice.getInstance(ctx).setMoonRoofState(0);
    BYDAutoBodyworkDevice.getInstance(ctx).setDoorState(6, 0);
    // core is static and set only here, so the service starts on the first test and later tests
    // reuse it; stopCoreService ends it once for the class.
    if (core == null) {
      core = new Thread(() -> CoreService.main(new String[0]), "main");
      core.start();
      await(() -> CoreService.enabled);
      CoreServiceClient.getInstance().destroy(); // a fresh client, not one left backing off by other tests
    }
    CoreServiceClient client = CoreServiceClient.getInstance();
    client.connect();
    // Each test waits until the client reports a connection before the panel is built.
    await(client::isConnected);
    panel = new VehicleControlManager(ctx, (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE));
    panel.showPanel();
  }

  @After
  public void closePanel() {
    // Only the panel is removed per test; the service and client stay up for the class.
    panel.removePanel();
  }

  @AfterClass
  public static void stopCoreService() throws Exception {
    CoreServiceClient.getInstance().destroy();
    CoreService.shutdown();
    core.join(5000);
  }

  /**
   * Measures and lays out the list at 2000 by 6000 on each call so a holder exists for the key's
   * position; a missing key fails with an AssertionError.
   */
  private RecyclerView.ViewHolder holder(String key) {
    RecyclerView rv = panel.recyclerView;
    rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
    rv.layout(0, 0, 2000, 6000);
    for (int i = 0; i < panel.items.size(); i++) {
      if (panel.items.get(i).key.equals(key)) return rv.findViewHolderForAdapterPosition(i);
    }
    throw new AssertionError("no card " + key);
  }

  private String card(String key) {
    return ((ControlViewHolder2) holder(key)).labelView.getText().toString();
  }

  private void tap(String key) {
    ((ControlViewHolder2) holder(key)).cardView.performClick();
  }

  @Test
  public void openingThePanelShowsTheStandInStates() throws Exception {
    // The daylight card is awaited as the sign that the panel has read the device states; the
    // other labels are then checked directly.
    await(() -> card("daylight").equals("日行灯\n已开启"));
    assertEquals("后备箱\n已关闭", card("trunk"));
    assertEquals("右童锁\n已开启", card("child_lock_right"));
    assertEquals("右前窗\n已打开", card("window_rf"));
    assertEquals("经济 ECO", ((TextView) panel.panelView.findViewById(ViewIds.tv_operation_mode_value)).getText().toString());
  }

  @Test
  public void allWindowsDoorLockAndSunroofSliderReachTheCarAndTheCard() throws Exception {
    BYDAutoBodyworkDevice body = BYDAutoBodyworkDevice.getInstance(ctx);
    body.setAllWindowState(2, 2, 2, 2);
    // Waiting for the trunk card means the panel has loaded its states before any tap.
    await(() -> card("trunk").equals("后备箱\n已关闭"));

    tap("window_all_open");
    // Only windows 1 and 4 are checked at the device; the left front card's label confirms that
    // the panel followed.
    await(() -> body.getWindowState(1) == 1 && body.getWindowState(4) == 1);
    assertEquals("左前窗\n已打开", card("window_lf"));

    tap("child_lock_left");
    await(() -> BYDAutoDoorLockDevice.getInstance(ctx).getDoorLockStatus(6) == 1);
    assertEquals("左童锁\n已开启", card("child_lock_left"));

    // Two positions in turn, so the second drag moves the sunroof from 60 back to 30.
    for (int percent : new int[] {60, 30}) {
      ControlViewHolder slider = (ControlViewHolder) holder("moonroof_slider");
      // The listener is called by hand in the order of a drag: start, then progress, then stop;
      // the explicit onProgressChanged call passes fromUser as true.
      SeekBar.OnSeekBarChangeListener l = shadowOf(slider.seekBar).getOnSeekBarChangeListener();
      l.onStartTrackingTouch(slider.seekBar);
      slider.seekBar.setProgress(percent);
      l.onProgressChanged(slider.seekBar, percent, true);
      l.onStopTrackingTouch(slider.seekBar);
      // percent is a fresh variable in each iteration, so the lambda can capture it.
      await(() -> body.getSunroofState() == percent);
      assertEquals(percent + "%", ((ControlViewHolder) holder("moonroof_slider")).valueView.getText().toString());
    }
  }

  @Test
  public void theTrunkAsksFirstAndCancelLeavesItShut() throws Exception {
    await(() -> card("trunk").equals("后备箱\n已关闭"));
    tap("trunk");
    shadowOf(Looper.getMainLooper()).idle();
    Dialog confirm = ShadowDialog.getLatestDialog();
    assertTrue(confirm.isShowing());

    ViewGroup root = (ViewGroup) ((ViewGroup) confirm.findViewById(android.R.id.content)).getChildAt(0);
    ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(0).performClick(); // 取消
    // Three seconds of main looper time let any delayed update or toast appear before checking
    // that none did.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertFalse(confirm.isShowing());
    assertEquals("后备箱\n已关闭", card("trunk"));
    // Setup set door 6 to 0, so 0 here means the cancel sent nothing to the car.
    assertEquals(0, BYDAutoBodyworkDevice.getInstance(ctx).getDoorState(6));
    // Expects no toast at all, which relies on Robolectric clearing toasts between tests.
    assertNull(ShadowToast.getLatestToast());
  }

  @Test
  public void aClosedWindowSunroofBreathAndAnOpenedTrunkShowAsTheCarReportsThem() throws Exception {
    await(() -> card("window_rf").equals("右前窗\n已打开"));
    // Three taps are sent without waiting in between; the confirm click and the toast then mark
    // the trunk command as done.
    tap("window_rf");
    tap("moonroof_breath");
    tap("trunk");
    shadowOf(Looper.getMainLooper()).idle();
    ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(1).performClick(); // 确认打开
    await(() -> "后备箱已打开".equals(ShadowToast.getTextOfLatestToast()));

    // A panel opened afterwards shows what the car reports.
    panel.removePanel();
    panel = new VehicleControlManager(ctx, (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE));
    panel.showPanel();
    // Daylight is awaited first as the sign that the new panel has loaded its states.
    await(() -> card("daylight").equals("日行灯\n已开启"));
    assertEquals("右前窗\n已关闭", card("window_rf"));
    assertEquals("天窗透气\n已开启", card("moonroof_breath"));
    assertEquals("后备箱\n已打开", card("trunk"));
  }
}
