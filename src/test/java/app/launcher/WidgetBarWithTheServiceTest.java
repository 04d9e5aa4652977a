package app.launcher;

import static app.launcher.WidgetBarHarness.await;
import static app.launcher.WidgetBarHarness.cards;
import static app.launcher.WidgetBarHarness.idle;
import static app.launcher.WidgetBarHarness.saveOrder;
import static app.launcher.WidgetBarHarness.startServiceWithBar;
import static app.launcher.WidgetBarHarness.withCoreService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.bydauto.statistic.BYDAutoStatisticDevice;
import android.view.View;
import com.xy.launcher.NavBarService;
import com.xy.launcher.adb.StubAdbDaemon;
import com.xy.launcher.ipc.CoreServiceClient;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The widget bar with the nav-bar service's panels and its 5-second ticker. */
@RunWith(RobolectricTestRunner.class)
public class WidgetBarWithTheServiceTest {

  private NavBarService service;

  @After
  public void stopService() {
    if (service != null) service.onDestroy();
  }

  @Test
  public void openingTheVehiclePanelHidesTheWidgetBarAndClosingItBringsItBack() throws Exception {
    service = startServiceWithBar();
    View bar = service.widgetBarManager.widgetBarView;
    assertEquals(View.VISIBLE, bar.getVisibility());
    service.navBarView.findViewById(ViewIds.btn_right_extra).performClick();
    idle(1000);
    assertTrue(service.vehicleControl.showing);
    assertEquals(View.INVISIBLE, bar.getVisibility());
    assertFalse(service.isBarVisible()); // the nav bar is suspended under the panel

    service.vehicleControl.panelView.findViewById(ViewIds.btn_close_panel).performClick();
    idle(3000);
    assertFalse(service.vehicleControl.showing);
    assertEquals(View.VISIBLE, bar.getVisibility());
    assertTrue(service.isBarVisible()); // the nav bar, suspended meanwhile, is back too
    service.refreshNavBarVisibility(); // and stays when its visibility is refreshed later
    assertTrue(service.isBarVisible());
  }

  /** The service started the core service through ADB; the ticker polls the trip and reconnects once a minute. */
  @Test
  public void theTickerBringsNewTripReadingsToTheCardAndReconnectsToTheCoreServiceStartedAgain() throws Throwable {
    RuntimeEnvironment.getApplication().getSharedPreferences("launcher_prefs", 0).edit()
        .putBoolean("first_time_notice_shown", true).commit();
    BYDAutoStatisticDevice car = BYDAutoStatisticDevice.getInstance(RuntimeEnvironment.getApplication());
    car.setTotalMileageValue(1200);
    saveOrder("[\"6\"]");
    TripViewHolder[] trip = new TripViewHolder[1];
    try (StubAdbDaemon adbd = new StubAdbDaemon(AdbCmdTools.PORTS[0], false)) {
      withCoreService(() -> {
        service = startServiceWithBar();
        await(() -> adbd.getShellCommands().stream().anyMatch(c -> c.contains("app_process"))); // the start
        await(() -> service.coreServiceStarted); // its reply is in: the minute's health check may reconnect
        await(CoreServiceClient.getInstance()::isConnected);
        trip[0] = (TripViewHolder) cards(service.widgetBarManager).get(0);
        await(() -> "0.0".contentEquals(trip[0].value.getText()));

        car.setTotalMileageValue(1235); // no tap: the ticker asks every 10 s
        idle(10_000);
        await(() -> "35.0".contentEquals(trip[0].value.getText()));
      });
      // The core service stopped; it is started again and the ticker's minute comes round.
      withCoreService(() -> {
        car.setTotalMileageValue(1250);
        idle(60_000);
        await(() -> service.coreClient.isConnected());
        idle(10_000);
        await(() -> "50.0".contentEquals(trip[0].value.getText()));
      });
    }
  }
}
