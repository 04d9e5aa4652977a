package com.xy.launcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;

/** Runs the core service on its own thread, as the car starts it, and the nav bar connected to it. */
final class CarHarness {
  private final Thread core = new Thread(() -> CoreService.main(new String[0]), "main");
  private final Thread.UncaughtExceptionHandler savedHandler = Thread.getDefaultUncaughtExceptionHandler();

  /** Runs the main looper until the condition holds (replies come over a real socket). */
  static void await(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(25);
    }
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue("timed out", condition.getAsBoolean());
  }

  NavBarService startCoreAndNavBar() throws InterruptedException {
    core.start();
    await(() -> CoreService.enabled);
    NavBarService service = Robolectric.setupService(NavBarService.class);
    service.onServiceConnected();
    await(() -> service.coreClient != null && service.coreClient.isConnected());
    return service;
  }

  void stop() throws InterruptedException {
    CoreService.shutdown();
    core.join(5000);
    Thread.setDefaultUncaughtExceptionHandler(savedHandler);
  }
}
