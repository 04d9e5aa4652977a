package com.xy.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.bydauto.ac.BYDAutoAcDevice;
import android.os.Looper;
import android.widget.TextView;
import app.launcher.ViewIds;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 12: the nav bar's temperature step goes through the core service to the car. */
@RunWith(RobolectricTestRunner.class)
public class NavBarClimateTest {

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
  public void temperatureUpTwiceRaisesTheCarsTemperatureByTwoStepsAndTheBarShowsIt() throws Exception {
    core = new Thread(() -> CoreService.main(new String[0]), "main");
    core.start();
    await(() -> CoreService.enabled);
    BYDAutoAcDevice ac = BYDAutoAcDevice.getInstance(RuntimeEnvironment.getApplication());
    ac.setAcTemperature(0, 22, 0, 1);

    NavBarService service = Robolectric.setupService(NavBarService.class);
    service.onServiceConnected();
    await(() -> service.coreClient != null && service.coreClient.isConnected());
    TextView shown = service.navBarView.findViewById(ViewIds.tv_driver_temp);

    service.navBarView.findViewById(ViewIds.btn_driver_temp_up).performClick();
    await(() -> ac.getTemprature(0) == 23);
    service.navBarView.findViewById(ViewIds.btn_driver_temp_up).performClick();
    await(() -> ac.getTemprature(0) == 24);
    await(() -> "24°C".equals(shown.getText().toString()));
    assertEquals(24, ac.getTemprature(0));
  }
}
