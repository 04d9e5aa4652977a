package com.xy.launcher;

import static com.xy.launcher.CarHarness.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.bydauto.bodywork.BYDAutoBodyworkDevice;
import app.launcher.DoorPromptPlayer;
import app.launcher.SoundResources;
import app.launcher.SwitchCheckedListener;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A door opened in the car plays its prompt through the core service and the nav bar, and
 * the widget bar's lock control follows the doors.
 */
@RunWith(RobolectricTestRunner.class)
public class CarDoorPromptTest {

  private final CarHarness car = new CarHarness();

  @After
  public void stopCore() throws Exception {
    car.stop();
  }

  @Test
  public void driverDoorOpenedInTheCarPlaysItsPromptAndShowsTheCarUnlocked() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    NavBarService service = car.startCoreAndNavBar();
    // At connect the nav bar reads the doors: all closed shows as locked on the widget bar.
    await(() -> Boolean.TRUE.equals(service.widgetBarManager.controlStates.get("lock")));
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // past the prompt's retrigger delays

    // The settings page's door-prompt switch, turned on; the player was set up at app start.
    new SwitchCheckedListener(2, context.getSharedPreferences("launcher_prefs", 0)).onCheckedChanged(null, true);
    DoorPromptPlayer player = DoorPromptPlayer.getInstance();
    BYDAutoBodyworkDevice.getInstance(context).setDoorState(1, 1); // driver's door open
    await(() -> {
      if (player.soundThread != null) shadowOf(player.soundThread.getLooper()).idle();
      return player.soundPool != null && shadowOf(player.soundPool).wasResourcePlayed(SoundResources.door_lf_open);
    });
    assertEquals(Boolean.FALSE, service.widgetBarManager.controlStates.get("lock"));
  }

  @Test
  public void aDoorClosedAgainShowsLockedOnceTheBootsVehicleRequestReadsTheDoors() throws Exception {
    NavBarService service = car.startCoreAndNavBar();
    await(() -> service.doorLocked); // read at connect
    CoreService.bodyService.onDoorStateChanged(1, 1); // driver's door open: unlocked at once
    await(() -> !service.doorLocked);
    CoreService.bodyService.onDoorStateChanged(1, 0); // closed again: the event alone leaves it unlocked
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // boot completes and asks for the vehicle state
    await(() -> service.doorLocked);
  }
}
