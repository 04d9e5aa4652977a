package com.xy.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import app.launcher.ViewIds;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Issue 7: the accessibility service puts the nav bar on the screen and takes it down again. */
@RunWith(RobolectricTestRunner.class)
public class NavBarServiceTest {

  private static List<View> windows(NavBarService service) {
    return ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews();
  }

  @Test
  public void connectingAddsTheBarWithItsButtonsAndDestroyingRemovesIt() {
    ServiceController<NavBarService> controller = Robolectric.buildService(NavBarService.class).create();
    NavBarService service = controller.get();
    assertFalse(NavBarService.isAlive());

    service.onServiceConnected();
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(NavBarService.isAlive());
    assertTrue(windows(service).contains(service.navBarView));
    assertTrue(service.navBarView.isAttachedToWindow());
    for (int id : new int[] {ViewIds.btn_home, ViewIds.btn_back, ViewIds.btn_all_apps}) {
      View button = service.navBarView.findViewById(id);
      assertNotNull(button);
      assertTrue(button.hasOnClickListeners());
    }
    // The launcher's own status bar shows the time.
    TextView clock = service.clockView;
    assertTrue(windows(service).contains(service.statusBarView));
    assertFalse(clock.getText().toString().isEmpty());

    controller.destroy();

    assertFalse(NavBarService.isAlive());
    assertFalse(windows(service).contains(service.navBarView));
    assertFalse(windows(service).contains(service.statusBarView));
  }

  @Test
  public void withoutTheCoreServiceTheBootsVehicleRequestSaysItIsNotReady() {
    NavBarService service = Robolectric.setupService(NavBarService.class);
    service.onServiceConnected();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // boot completes and asks for the vehicle state

    assertEquals("车辆服务未就绪，请稍后重试", ShadowToast.getTextOfLatestToast());
    service.onDestroy();
  }

  @Test
  public void theDriverTemperatureOfTheAcStateShowsThroughTheBinding() {
    NavBarService service = Robolectric.setupService(NavBarService.class);
    service.onServiceConnected();
    shadowOf(Looper.getMainLooper()).idle();
    TextView temp = service.navBarView.findViewById(ViewIds.tv_driver_temp);

    service.acState.setDriverTemp(24);
    service.navBinding.executePendingBindings();
    assertEquals("24°C", temp.getText().toString());

    // Past the car's range the bar shows LO / Hi, and a change reaches the view by itself.
    service.acState.setDriverTemp(16);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("LO", temp.getText().toString());
    service.acState.setDriverTemp(33);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Hi", temp.getText().toString());

    service.onDestroy();
  }
}
