/*
 * Opens the quick-settings panel from the nav bar against the car through CarHarness and watches
 * each tile's pending field. ESP is set on the car before start, and the test waits for the esp
 * tile's pending flag after the panel opens. Bluetooth is turned on after the panel is open, and
 * the bluetooth tile only turns pending after the 8 s refresh has run. The harness stops after
 * each test.
 */
package com.xy.launcher;

import static com.xy.launcher.CarHarness.await;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.hardware.bydauto.adas.BYDAutoADASDevice;
import app.launcher.DashTile;
import app.launcher.QuickSettingsManager;
import app.launcher.ViewIds;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The quick-settings panel, opened from the nav bar, asks the car at open and refreshes while open. */
@RunWith(RobolectricTestRunner.class)
public class QuickSettingsCarTest {

  private final CarHarness car = new CarHarness();

  @After
  public void stopCore() throws Exception {
    car.stop();
  }

  /**
   * A linear search by key over the visible tiles; a missing tile fails the test with its key
   * named.
   */
  private static DashTile tile(QuickSettingsManager qs, String key) {
    for (DashTile t : qs.visibleTiles) if (t.key.equals(key)) return t;
    throw new AssertionError("no tile " + key);
  }

  @Test
  public void theOpenedPanelShowsWhatTheCarReportsAndItsRefreshKeepsTheTilesCurrent() throws Exception {
    // The car's ESP is on before start, so the panel's first query must pick it up.
    BYDAutoADASDevice.getInstance(RuntimeEnvironment.getApplication()).setESPState(1); // on before the launcher starts
    NavBarService service = car.startCoreAndNavBar();
    service.navBarView.findViewById(ViewIds.btn_left_extra).performClick();
    QuickSettingsManager qs = service.quickSettings;
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the panel's entry
    // The car's reply comes back through the core service, so the flag is polled.
    await(() -> tile(qs, "esp").pending);

    // Checked before the adapter changes, so the later true can only come from the refresh.
    assertFalse(tile(qs, "bluetooth").pending);
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    // Eight seconds of looper time runs one refresh of the open panel.
    ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS); // the open panel refreshes its tiles every 8 s
    await(() -> tile(qs, "bluetooth").pending);
  }
}
