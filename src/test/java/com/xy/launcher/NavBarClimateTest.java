package com.xy.launcher;

import static com.xy.launcher.CarHarness.await;
import static org.junit.Assert.assertEquals;

import android.hardware.bydauto.ac.BYDAutoAcDevice;
import android.widget.TextView;
import app.launcher.ViewIds;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 12: the nav bar's temperature step goes through the core service to the car. */
@RunWith(RobolectricTestRunner.class)
public class NavBarClimateTest {

  private final CarHarness car = new CarHarness();

  @After
  public void stopCore() throws Exception {
    car.stop();
  }

  @Test
  public void temperatureUpTwiceRaisesTheCarsTemperatureByTwoStepsAndTheBarShowsIt() throws Exception {
    BYDAutoAcDevice ac = BYDAutoAcDevice.getInstance(RuntimeEnvironment.getApplication());
    ac.setAcTemperature(0, 22, 0, 1);
    NavBarService service = car.startCoreAndNavBar();
    TextView shown = service.navBarView.findViewById(ViewIds.tv_driver_temp);

    service.navBarView.findViewById(ViewIds.btn_driver_temp_up).performClick();
    await(() -> ac.getTemprature(0) == 23);
    service.navBarView.findViewById(ViewIds.btn_driver_temp_up).performClick();
    await(() -> ac.getTemprature(0) == 24);
    await(() -> "24°C".equals(shown.getText().toString()));
    assertEquals(24, ac.getTemprature(0));
  }
}
