package com.xy.launcher;

import static com.xy.launcher.CarHarness.await;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.bydauto.light.BYDAutoLightDevice;
import android.hardware.bydauto.speed.BYDAutoSpeedDevice;
import android.os.Looper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The car's turn signal and speed reach the camera overlay through the core service. The speed gate
 * shows the overlay only above the threshold (ActionRunnable, "speed > threshold").
 */
@RunWith(RobolectricTestRunner.class)
public class CarTurnSignalTest {

  private final CarHarness car = new CarHarness();

  @After
  public void stopCore() throws Exception {
    car.stop();
  }

  @Test
  public void leftSignalWithSpeedLimitOnOpensTheOverlayOnlyAboveTheThreshold() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    context.getSharedPreferences("launcher_prefs", 0).edit()
        .putBoolean("turn_signal_camera_enabled", true)
        .putBoolean("turn_signal_speed_limit_enabled", true)
        .putInt("turn_signal_speed_threshold", 10).commit();
    NavBarService service = car.startCoreAndNavBar();
    BYDAutoSpeedDevice speedometer = BYDAutoSpeedDevice.getInstance(context);
    BYDAutoLightDevice lights = BYDAutoLightDevice.getInstance(context);

    speedometer.setCurrentSpeed(10);
    await(() -> service.vehicleSpeed == 10);
    lights.setTurnLightState(2); // left on at the threshold
    speedometer.setCurrentSpeed(9); // arrives after the signal, so the signal has been handled
    await(() -> service.vehicleSpeed == 9);
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(service.turnSignalCamera.overlayVisible);

    speedometer.setCurrentSpeed(11);
    await(() -> service.vehicleSpeed == 11);
    lights.setTurnLightState(2);
    await(() -> service.turnSignalCamera.overlayVisible);
  }
}
