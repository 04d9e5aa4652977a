/*
 * Checks that climate steps from the nav bar and from home-screen swipes reach the car through the
 * core service and that the new value shows. Each test seeds the shared BYDAutoAcDevice instance,
 * starts the core service and the nav bar through CarHarness, then taps or swipes. Values travel
 * asynchronously, so every check after an action polls with await until the car or the text
 * matches. After each test the harness stops and the control mode is reset, because the device
 * instance outlives the test.
 */
package com.xy.launcher;

import static com.xy.launcher.CarHarness.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.hardware.bydauto.ac.BYDAutoAcDevice;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.TextView;
import app.launcher.ThemeColors;
import app.launcher.ViewIds;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Issues 12, 22: the nav bar's and the home screen's climate steps go through the core service to the car. */
@RunWith(RobolectricTestRunner.class)
public class NavBarClimateTest {

  /**
   * JUnit makes a new instance per test, so each test gets its own harness.
   */
  private final CarHarness car = new CarHarness();

  @After
  public void stopCore() throws Exception {
    car.stop();
    // The separate-zones test switches the shared device's mode, so it is set back to 0 before the
    // next test.
    BYDAutoAcDevice.getInstance(RuntimeEnvironment.getApplication()).setAcTemperatureControlMode(0, 0); // one car per class
  }

  @Test
  public void temperatureUpTwiceRaisesTheCarsTemperatureByTwoStepsAndTheBarShowsIt() throws Exception {
    BYDAutoAcDevice ac = BYDAutoAcDevice.getInstance(RuntimeEnvironment.getApplication());
    // Area 0 starts at 22, so two steps must give 23 and then 24.
    ac.setAcTemperature(0, 22, 0, 1);
    NavBarService service = car.startCoreAndNavBar();
    TextView shown = service.navBarView.findViewById(ViewIds.tv_driver_temp);

    service.navBarView.findViewById(ViewIds.btn_driver_temp_up).performClick();
    // Waiting between taps makes the second step start from 23: 22 → 23 → 24.
    await(() -> ac.getTemprature(0) == 23);
    service.navBarView.findViewById(ViewIds.btn_driver_temp_up).performClick();
    await(() -> ac.getTemprature(0) == 24);
    // The bar text follows the car's reading and carries a "°C" suffix.
    await(() -> "24°C".equals(shown.getText().toString()));
    assertEquals(24, ac.getTemprature(0));
  }

  @Test
  public void threeFingerSwipesOnTheHomeScreenStepTheCarsClimateAndShowTheNewValue() throws Exception {
    BYDAutoAcDevice ac = BYDAutoAcDevice.getInstance(RuntimeEnvironment.getApplication());
    ac.setAcTemperature(0, 24, 0, 1);
    ac.setAcWindLevel(0, 3);
    NavBarService service = car.startCoreAndNavBar();
    // The car's shared storage, as the README's start sets it.
    ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
    Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
    // Built with a HOME intent and taken through setup, the way the system shows the home screen.
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, home).setup().get();
    // The swipes must start from known values, so the test waits until the service has read 24°
    // and fan level 3.
    await(() -> service.acState.temperature == 24 && service.acState.windLevel == 3);

    // Screen y grows downward, so -60 is an upward move; 24 → 25, shown on home as "25°" without
    // the C the bar uses.
    swipe(activity, 0, -60); // up: one degree warmer
    await(() -> ac.getTemprature(0) == 25);
    assertEquals("25°", activity.tempValueText.getText().toString());
    // A +60 x move steps the fan 3 → 4, shown as a bare number.
    swipe(activity, 60, 0); // right: one fan step more
    await(() -> ac.getAcWindLevel() == 4);
    assertEquals("4", activity.windValueText.getText().toString());
  }

  /** With the zones apart the car's areas 1 and 2 show on their sides; the defrost slot sets area 1. */
  @Test
  public void separateZonesShowOnTheirSidesAndTheDefrostSlotTogglesTheCarsFrontDefrost() throws Exception {
    BYDAutoAcDevice ac = BYDAutoAcDevice.getInstance(RuntimeEnvironment.getApplication());
    // Mode 1 is the separate-zones case this test covers; it is set before start so the service
    // reads it at once.
    ac.setAcTemperatureControlMode(0, 1);
    NavBarService service = car.startCoreAndNavBar();
    TextView shown = service.navBarView.findViewById(ViewIds.tv_driver_temp);
    // Set after start, so both values reach the service as car changes: area 1 shows as
    // temperature and area 2 as passengerTemp.
    ac.setAcTemperature(1, 24, 0, 1);
    ac.setAcTemperature(2, 20, 0, 1);
    await(() -> service.acState.temperature == 24 && service.acState.passengerTemp == 20);

    // With the zones apart the driver step moves only area 1: 24 → 25 while area 2 stays at 20.
    service.navBarView.findViewById(ViewIds.btn_driver_temp_up).performClick();
    await(() -> ac.getTemprature(1) == 25 && "25°C".equals(shown.getText().toString()));
    assertEquals(20, ac.getTemprature(2));

    ImageButton defrost = service.navBarView.findViewById(ViewIds.btn_defrost); // slot 2, func:defrost_front
    // The active look is a SRC_IN filter in the theme's accent; PorterDuffColorFilter equality
    // compares color and mode, so this new instance matches the one on the button.
    ColorFilter active = new PorterDuffColorFilter(ThemeColors.accentColor(ThemeColors.useThemeTint(service)), PorterDuff.Mode.SRC_IN);
    defrost.performClick();
    await(() -> ac.getAcDefrostState(1) == 1 && active.equals(defrost.getColorFilter()));
    ac.setAcDefrostState(0, 1, 0); // the car turns it off itself
    // The tint must drop by following the car, with no tap.
    await(() -> !active.equals(defrost.getColorFilter()));
    defrost.performClick();
    // After the car turned it off, a tap turns front defrost on again and the state shows front on
    // and rear off.
    await(() -> ac.getAcDefrostState(1) == 1 && service.acState.defrostFront && !service.acState.defrostRear);
  }

  /** Three fingers come down on the home screen and move together by (dx, dy). */
  private static void swipe(MainActivity activity, float dx, float dy) {
    // The three pointers start at x 300, 400 and 500 on y 200, then all move by (dx, dy) in one
    // ACTION_MOVE 50 ms later; no ACTION_UP is sent.
    MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[3];
    MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[3];
    for (int i = 0; i < 3; i++) {
      ids[i] = new MotionEvent.PointerProperties();
      ids[i].id = i;
      at[i] = new MotionEvent.PointerCoords();
      at[i].x = 300 + 100 * i;
      at[i].y = 200;
    }
    // Pointer index 2 in the action's index bits marks the third finger as the one coming down,
    // with all three in the event.
    int thirdDown = MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, thirdDown, 3, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    for (MotionEvent.PointerCoords c : at) {
      c.x += dx;
      c.y += dy;
    }
    activity.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 3, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
  }
}
