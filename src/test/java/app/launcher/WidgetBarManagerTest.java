package app.launcher;

import static app.launcher.WidgetBarHarness.await;
import static app.launcher.WidgetBarHarness.cards;
import static app.launcher.WidgetBarHarness.saveOrder;
import static app.launcher.WidgetBarHarness.savedOrder;
import static app.launcher.WidgetBarHarness.startServiceWithBar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.hardware.bydauto.statistic.BYDAutoStatisticDevice;
import android.view.accessibility.AccessibilityEvent;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.xy.launcher.CoreService;
import com.xy.launcher.MainActivity;
import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.CoreServiceClient;
import com.xy.launcher.manager.BYDPM2p5DeviceManager;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetBarManagerTest {

  private NavBarService service;

  @After
  public void stopService() {
    if (service != null) service.onDestroy();
  }

  private static List<Class<?>> kinds(WidgetBarManager bar) {
    List<Class<?>> kinds = new ArrayList<>();
    for (RecyclerView.ViewHolder h : cards(bar)) kinds.add(h.getClass());
    return kinds;
  }

  @Test
  public void barShowsTheChosenCardsInTheSavedOrder() throws Exception {
    saveOrder("[\"6\",\"1\",\"0\"]");
    service = startServiceWithBar();

    assertEquals(List.of(TripViewHolder.class, MusicViewHolder.class, NavButtonsHolder.class, EmptyViewHolder.class),
        kinds(service.widgetBarManager));
  }

  @Test
  public void barShowsByItselfOnceTheLauncherIsInFront() throws Exception {
    service = WidgetBarHarness.startService();
    assertNull(service.widgetBarManager.widgetBarView);

    AccessibilityEvent home = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    home.setPackageName(service.getPackageName());
    home.setClassName(MainActivity.class.getName());
    service.onAccessibilityEvent(home);
    WidgetBarHarness.idle(500); // the service's widget-bar watchdog looks every 500 ms

    assertNotNull(service.widgetBarManager.widgetBarView);
  }

  @Test
  public void draggingACardOverAnotherSwapsThemAndTheOrderSurvivesARestart() throws Exception {
    saveOrder("[\"1\",\"3\",\"0\"]");
    service = startServiceWithBar();
    WidgetBarManager bar = service.widgetBarManager;
    List<RecyclerView.ViewHolder> shown = cards(bar);
    Field callbackField = ItemTouchHelper.class.getDeclaredField("mCallback");
    callbackField.setAccessible(true);
    ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) callbackField.get(bar.dragHelper);

    callback.onMove(bar.widgetList, shown.get(0), shown.get(1));
    List<Class<?>> swapped = List.of(TyreViewHolder.class, MusicViewHolder.class, NavButtonsHolder.class, EmptyViewHolder.class);
    assertEquals(swapped, kinds(bar));

    bar.removeWidgetBar();
    assertEquals("[\"3\",\"1\",\"0\"]", savedOrder());
    service.showWidgetBar();
    assertEquals(swapped, kinds(bar));
  }

  private static void setOdometer(int km) throws Exception {
    // The stand-in statistic device has no setter (nothing in the app sets the odometer).
    Field total = BYDAutoStatisticDevice.class.getDeclaredField("mTotalMileageValue");
    total.setAccessible(true);
    total.setInt(BYDAutoStatisticDevice.getInstance(RuntimeEnvironment.getApplication()), km);
  }

  @Test
  public void tripCardShowsTheDistanceFromTheCoreServicesTripInfo() throws Exception {
    Thread.UncaughtExceptionHandler savedHandler = Thread.getDefaultUncaughtExceptionHandler();
    // Earlier tests left the shared client backing off its reconnects: start from a fresh one.
    CoreServiceClient.getInstance().destroy();
    Thread core = new Thread(() -> CoreService.main(new String[0]), "main");
    core.start();
    try {
      await(() -> CoreService.enabled);
      setOdometer(1200);
      saveOrder("[\"6\"]");
      service = startServiceWithBar();
      await(CoreServiceClient.getInstance()::isConnected);

      // The first bind asks for getTripInfo and takes its mileage as the trip's start.
      TripViewHolder trip = (TripViewHolder) cards(service.widgetBarManager).get(0);
      await(() -> "0.0".contentEquals(trip.value.getText()));
      assertEquals("km", trip.unit.getText().toString());

      // The car drives 35 km; a tap on the card fetches the trip info again.
      setOdometer(1235);
      trip.itemView.performClick();
      await(() -> "35.0".contentEquals(trip.value.getText()));
    } finally {
      CoreServiceClient.getInstance().destroy();
      CoreService.shutdown();
      core.join(5000);
      Thread.setDefaultUncaughtExceptionHandler(savedHandler);
    }
  }

  @Test
  public void environmentCardShowsThePm25ReadingsTheCarReports() throws Exception {
    Thread.UncaughtExceptionHandler savedHandler = Thread.getDefaultUncaughtExceptionHandler();
    CoreServiceClient.getInstance().destroy();
    Thread core = new Thread(() -> CoreService.main(new String[0]), "main");
    core.start();
    try {
      await(() -> CoreService.enabled);
      saveOrder("[\"11\"]");
      service = startServiceWithBar();
      await(CoreServiceClient.getInstance()::isConnected);
      EnvViewHolder env = (EnvViewHolder) cards(service.widgetBarManager).get(0);

      BYDPM2p5DeviceManager sensor = new BYDPM2p5DeviceManager(RuntimeEnvironment.getApplication());
      sensor.onPM2p5ValueChanged(0, 35); // inside
      await(() -> "内35/外--".contentEquals(env.pm25Text.getText()));
      sensor.onPM2p5ValueChanged(1, 60); // outside
      await(() -> "内35/外60".contentEquals(env.pm25Text.getText()));
      assertEquals("--", env.altitudeText.getText().toString());
    } finally {
      CoreServiceClient.getInstance().destroy();
      CoreService.shutdown();
      core.join(5000);
      Thread.setDefaultUncaughtExceptionHandler(savedHandler);
    }
  }
}
