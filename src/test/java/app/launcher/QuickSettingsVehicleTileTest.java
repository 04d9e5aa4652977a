/*
 * Starts the core service on its own thread, connects the client to it and opens the quick
 * settings panel before the test, then tears them down in reverse order. The test taps the hill
 * descent tile and checks that the ADAS device gets the change. It then changes the device state
 * directly and checks that the tile's pending flag and title colour follow what the service
 * reports back. Each wait polls while idling the main looper, so callbacks posted from the service
 * thread reach the panel.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.bydauto.adas.BYDAutoADASDevice;
import android.os.Looper;
import android.view.WindowManager;
import com.xy.launcher.CoreService;
import com.xy.launcher.ipc.CoreServiceClient;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A vehicle tile of the quick settings panel, with the core service running as in the car. */
@RunWith(RobolectricTestRunner.class)
public class QuickSettingsVehicleTileTest {
  /**
   * Captured when the test instance is built; teardown restores it so a default handler set while
   * the core service ran does not carry into later tests.
   */
  private final Thread.UncaughtExceptionHandler savedHandler = Thread.getDefaultUncaughtExceptionHandler();
  private Context ctx;
  private Thread core;
  private QuickSettingsManager qs;

  /**
   * Polls up to 500 times, about 5 seconds of sleeps, idling the main looper each round so posted
   * callbacks get delivered; the closing assertion fails the test if the condition never held.
   */
  private static void await(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(done.getAsBoolean());
  }

  @Before
  public void startCoreServiceAndOpenPanel() throws Exception {
    ctx = RuntimeEnvironment.getApplication();
    BYDAutoADASDevice.getInstance(ctx).setHDCState(2); // hill descent control off
    // CoreService.main is run on its own thread, and readiness is found by polling its enabled
    // flag rather than by joining.
    core = new Thread(() -> CoreService.main(new String[0]), "main");
    core.start();
    await(() -> CoreService.enabled);
    CoreServiceClient client = CoreServiceClient.getInstance();
    // Connects only once the service is enabled; isConnected is then polled until it reports true.
    client.connect();
    await(client::isConnected);
    qs = new QuickSettingsManager(ctx, (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE));
    qs.show(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
    // Drains work that show() posted to the main thread before any test touches the tiles.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @After
  public void closePanelAndStopCoreService() throws Exception {
    // Panel first, then client, then service; the join waits at most 5 seconds and does not fail
    // if the thread is still alive.
    qs.hideImmediately();
    shadowOf(Looper.getMainLooper()).idle();
    CoreServiceClient.getInstance().destroy();
    CoreService.shutdown();
    core.join(5000);
    Thread.setDefaultUncaughtExceptionHandler(savedHandler);
  }

  private DashTile tile(String key) {
    // Linear search by key; a missing tile fails with an AssertionError naming the key instead of
    // a null pointer later.
    for (DashTile t : qs.visibleTiles) if (t.key.equals(key)) return t;
    throw new AssertionError("no tile " + key);
  }

  @Test
  public void tappingTheHillDescentTileReachesTheCarAndTheTileFollowsWhatTheCarReports() throws Exception {
    BYDAutoADASDevice adas = BYDAutoADASDevice.getInstance(ctx);
    DashTile hdc = tile("hdc");
    // Setup switched hill descent off (state 2), so the tile starts not pending.
    assertFalse(hdc.pending);

    hdc.container.performClick();
    await(() -> adas.getHDCState() == 1 && hdc.pending);
    assertEquals(-1, hdc.titleView.getCurrentTextColor()); // an on tile's title is white
    assertEquals("陡坡缓降", hdc.titleView.getText().toString());

    adas.setHDCState(2); // the driver turns it off in the car: the core service reports it back
    // No tap here: the tile changes only through the state the core service reports from the
    // device.
    await(() -> !hdc.pending);
    assertNotEquals(-1, hdc.titleView.getCurrentTextColor());

    adas.setHDCState(1); // and on again
    await(() -> hdc.pending);
    assertEquals(-1, hdc.titleView.getCurrentTextColor());
  }
}
