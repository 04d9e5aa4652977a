package com.xy.launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import com.xy.launcher.manager.BYDSpeedDeviceManager;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 15: the car's turn signal and speed reach the camera overlay through the core service. */
@RunWith(RobolectricTestRunner.class)
public class CarTurnSignalTest {

  private Thread core;
  private final Thread.UncaughtExceptionHandler savedHandler = Thread.getDefaultUncaughtExceptionHandler();

  private static void await(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(25);
    }
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue("timed out", condition.getAsBoolean());
  }

  @After
  public void stopCore() throws Exception {
    CoreService.shutdown();
    core.join(5000);
    Thread.setDefaultUncaughtExceptionHandler(savedHandler);
  }

  @Test
  public void leftSignalWithSpeedLimitOnOpensTheOverlayOnlyUpToTheThreshold() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    context.getSharedPreferences("launcher_prefs", 0).edit()
        .putBoolean("turn_signal_camera_enabled", true)
        .putBoolean("turn_signal_speed_limit_enabled", true)
        .putInt("turn_signal_speed_threshold", 10).commit();
    core = new Thread(() -> CoreService.main(new String[0]), "main");
    core.start();
    await(() -> CoreService.enabled);
    NavBarService service = Robolectric.setupService(NavBarService.class);
    service.onServiceConnected();
    await(() -> service.coreClient != null && service.coreClient.isConnected());
    BYDSpeedDeviceManager speedometer = new BYDSpeedDeviceManager(context);

    speedometer.onSpeedChanged(50);
    CoreService.lightService.onTurnLightStateChanged(2); // left on
    speedometer.onSpeedChanged(11); // arrives after the signal, so the signal has been handled
    await(() -> service.vehicleSpeed == 11);
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(service.turnSignalCamera.overlayVisible);

    speedometer.onSpeedChanged(10);
    await(() -> service.vehicleSpeed == 10);
    CoreService.lightService.onTurnLightStateChanged(2);
    await(() -> service.turnSignalCamera.overlayVisible);
  }
}
