package app.launcher;

import static app.launcher.WidgetBarHarness.idle;
import static app.launcher.WidgetBarHarness.startServiceWithBar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.xy.launcher.NavBarService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 37: the widget bar with the nav-bar service's panels and its 5-second ticker. */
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
  }
}
