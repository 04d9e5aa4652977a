package app.launcher;

import static app.launcher.WidgetBarHarness.await;
import static app.launcher.WidgetBarHarness.cards;
import static app.launcher.WidgetBarHarness.idle;
import static app.launcher.WidgetBarHarness.saveOrder;
import static app.launcher.WidgetBarHarness.savedOrder;
import static app.launcher.WidgetBarHarness.startService;
import static app.launcher.WidgetBarHarness.startServiceWithBar;
import static app.launcher.WidgetBarHarness.withCoreService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.bydauto.pm2p5.BYDAutoPM2p5Device;
import android.hardware.bydauto.statistic.BYDAutoStatisticDevice;
import android.hardware.bydauto.tyre.BYDAutoTyreDevice;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.xy.launcher.CoreService;
import com.xy.launcher.MainActivity;
import com.xy.launcher.NavBarService;
import com.xy.launcher.adb.StubAdbDaemon;
import com.xy.launcher.ipc.CoreServiceClient;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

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

  /** Lays the picker's list out whole and returns the entry at that position. */
  private static View pickerEntry(RecyclerView picker, int position) {
    picker.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
    picker.layout(0, 0, 4000, 1000);
    return picker.findViewHolderForAdapterPosition(position).itemView;
  }

  @Test
  public void theStartedLauncherShowsTheDefaultCardsItsPickerAddsACardAndTheSettingsCardOpensSettings() throws Exception {
    service = startServiceWithBar();
    WidgetBarManager bar = service.widgetBarManager;
    assertSame(bar.embeddedContainer, MainActivity.getInstance().findViewById(ViewIds.widget_bar_container));
    List<RecyclerView.ViewHolder> shown = cards(bar);
    assertEquals(List.of(NavButtonsHolder.class, MusicViewHolder.class, VehicleViewHolder.class, TyreViewHolder.class,
        BaseViewHolder.class, EmptyViewHolder.class), kinds(bar));

    // The add tile opens the picker; its trip entry flies to the bar and is added before the tile.
    shown.get(5).itemView.performClick();
    RecyclerView picker = bar.pickerView.findViewById(ViewIds.rv_picker);
    pickerEntry(picker, 4).performClick(); // 本次行程
    WidgetBarHarness.idle(1000);
    assertEquals("[\"0\",\"1\",\"2\",\"3\",\"4\",\"6\"]", savedOrder());
    assertEquals(0.5f, pickerEntry(picker, 4).getAlpha(), 0f); // on the bar now

    // Closed, the picker leaves edit mode; the settings card opens the settings page.
    bar.pickerView.findViewById(ViewIds.btn_picker_close).performClick();
    WidgetBarHarness.idle(1000);
    cards(bar).get(4).itemView.performClick();
    WidgetBarHarness.idle(1000);
    assertTrue(bar.isSettingsShowing());

    // A home screen created anew (e.g. after a configuration change) gets the bar in its container.
    MainActivity recreated = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertSame(recreated.findViewById(ViewIds.widget_bar_container), bar.widgetBarView.getParent());
  }

  @Test
  public void withHomeAlreadyInFrontTheBarShowsOnceTheNavBarsHomeButtonIsPressed() throws Exception {
    service = startService(); // no window event: home was in front before the service connected
    assertNull(service.widgetBarManager.widgetBarView);

    service.navBarView.findViewById(ViewIds.btn_home).performClick();
    idle(1000);

    assertNotNull(service.widgetBarManager.widgetBarView);
  }

  @Test
  public void barShowsTheChosenCardsInTheSavedOrder() throws Exception {
    saveOrder("[\"6\",\"1\",\"0\"]");
    service = startServiceWithBar();

    assertEquals(List.of(TripViewHolder.class, MusicViewHolder.class, NavButtonsHolder.class, EmptyViewHolder.class),
        kinds(service.widgetBarManager));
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

  private static void setReadings(int km, double kWh, double litres) {
    BYDAutoStatisticDevice device = BYDAutoStatisticDevice.getInstance(RuntimeEnvironment.getApplication());
    device.setTotalMileageValue(km);
    device.setTotalElecConValue(kWh);
    device.setTotalFuelConValue(litres);
  }

  @Test
  public void tripCardShowsTheDistanceAndEnergyFromTheCoreServicesTripInfo() throws Throwable {
    withCoreService(() -> {
      setReadings(1200, 100.0, 20.0);
      saveOrder("[\"6\"]");
      service = startServiceWithBar();
      await(CoreServiceClient.getInstance()::isConnected);

      // The first bind asks for getTripInfo and takes its mileage as the trip's start.
      TripViewHolder trip = (TripViewHolder) cards(service.widgetBarManager).get(0);
      await(() -> "0.0".contentEquals(trip.value.getText()));
      assertEquals("km", trip.unit.getText().toString());

      // The car drives 35 km on 6.5 kWh and 1.2 L; a tap on the card fetches the trip info again.
      setReadings(1235, 106.5, 21.2);
      trip.itemView.performClick();
      await(() -> "35.0".contentEquals(trip.value.getText()));
      assertEquals("6.5", trip.sub1.getText().toString());
      assertEquals("1.2 L", trip.fuel.getText().toString());
    });
  }

  @Test
  public void tyreCardShowsThePressuresTheCarHadBeforeTheStart() throws Throwable {
    BYDAutoTyreDevice tyres = BYDAutoTyreDevice.getInstance(RuntimeEnvironment.getApplication());
    int[] kPa = {250, 251, 248, 249}; // front left, front right, rear left, rear right
    for (int tyre = 1; tyre <= 4; tyre++) tyres.setTyrePressureValue(tyre, kPa[tyre - 1]);
    withCoreService(() -> {
      saveOrder("[\"3\"]");
      service = startServiceWithBar();

      // No change event comes: the card's own query reads the core service's getTyrePressure.
      TyreViewHolder tyre = (TyreViewHolder) cards(service.widgetBarManager).get(0);
      await(() -> "249 kPa".contentEquals(tyre.rrText.getText()));
      assertEquals("250 kPa", tyre.flText.getText().toString());
      assertEquals("251 kPa", tyre.frText.getText().toString());
      assertEquals("248 kPa", tyre.rlText.getText().toString());
    });
  }

  @Test
  @SuppressWarnings("unchecked")
  public void aPartialTyreReadingIsAskedForAgainUntilAllFourPressuresAreIn() throws Throwable {
    BYDAutoTyreDevice tyres = BYDAutoTyreDevice.getInstance(RuntimeEnvironment.getApplication());
    for (int tyre = 1; tyre <= 4; tyre++) tyres.setTyrePressureValue(tyre, tyre < 4 ? 250 : 0); // rear right unread
    withCoreService(() -> {
      saveOrder("[\"3\"]");
      service = startServiceWithBar();
      TyreViewHolder tyre = (TyreViewHolder) cards(service.widgetBarManager).get(0);
      await(() -> "250 kPa".contentEquals(tyre.rlText.getText()));
      assertEquals("--", tyre.rrText.getText().toString());

      // The car now reads the rear right tyre but sends no change event: only the retries fetch it.
      Field pressures = BYDAutoTyreDevice.class.getDeclaredField("mPressures");
      pressures.setAccessible(true);
      ((Map<Integer, Integer>) pressures.get(tyres)).put(4, 249);
      await(() -> {
        idle(500);
        return "249 kPa".contentEquals(tyre.rrText.getText());
      });
    });
  }

  /** Bars redrawn (edit mode on and off) while a tyre reads 0 run one retry chain, not one per bind. */
  @Test
  @SuppressWarnings("unchecked")
  public void aRedrawnTyreCardRunsOneRetryChainAtATime() throws Throwable {
    BYDAutoTyreDevice tyres = BYDAutoTyreDevice.getInstance(RuntimeEnvironment.getApplication());
    for (int tyre = 1; tyre <= 4; tyre++) tyres.setTyrePressureValue(tyre, tyre < 4 ? 250 : 0); // rear right unread
    AtomicInteger queries = new AtomicInteger(); // each getTyrePressure reads the rear right tyre once
    Field pressures = BYDAutoTyreDevice.class.getDeclaredField("mPressures");
    pressures.setAccessible(true);
    pressures.set(tyres, new ConcurrentHashMap<Integer, Integer>((Map<Integer, Integer>) pressures.get(tyres)) {
      @Override
      public Integer getOrDefault(Object tyre, Integer none) {
        if (Integer.valueOf(4).equals(tyre)) queries.incrementAndGet();
        return super.getOrDefault(tyre, none);
      }
    });
    withCoreService(() -> {
      saveOrder("[\"3\"]");
      service = startServiceWithBar();
      await(CoreServiceClient.getInstance()::isConnected);
      WidgetBarManager bar = service.widgetBarManager;
      for (int redraw = 0; redraw < 3; redraw++) {
        assertTrue(cards(bar).get(0).itemView.performLongClick());
        assertTrue(bar.widgetAdapter.editMode);
        bar.widgetBarView.findViewById(ViewIds.btn_edit_done).performClick();
        cards(bar);
      }
      for (int second = 0; second < 150; second++) {
        idle(1000);
        Thread.sleep(5); // the replies come over a socket
      }
      int asked = queries.get(); // one chain: attempts 0 (or 1, when the first ask came before the link) to 20
      assertTrue("asked " + asked, asked >= 20 && asked <= 21);
    });
  }

  /** The location step runs at start; the card shows the last fix's altitude at the car's next PM2.5 push. */
  @Test
  public void environmentCardShowsThePm25ReadingsTheCarReportsAndTheAltitudeOfTheLastFix() throws Throwable {
    try (StubAdbDaemon adbd = new StubAdbDaemon(AdbCmdTools.PORTS[0], false)) {
      withCoreService(() -> {
        saveOrder("[\"11\"]");
        service = startServiceWithBar();
        await(CoreServiceClient.getInstance()::isConnected);
        EnvViewHolder env = (EnvViewHolder) cards(service.widgetBarManager).get(0);
        String pkg = service.getPackageName();
        await(() -> adbd.getShellCommands().containsAll(List.of("pm grant " + pkg + " android.permission.ACCESS_FINE_LOCATION",
            "pm grant " + pkg + " android.permission.ACCESS_COARSE_LOCATION", "pm grant " + pkg + " android.permission.ACCESS_BACKGROUND_LOCATION")));
        await(() -> service.locationListener != null); // registered for fixes once the grants are done

        BYDAutoPM2p5Device sensor = BYDAutoPM2p5Device.getInstance(RuntimeEnvironment.getApplication());
        sensor.setPM2p5Value(0, 35); // inside
        await(() -> "内35/外--".contentEquals(env.pm25Text.getText()));
        assertEquals("--", env.altitudeText.getText().toString()); // no fix yet

        LocationManager locations = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(fix(310));
        sensor.setPM2p5Value(1, 60); // outside
        await(() -> "内35/外60".contentEquals(env.pm25Text.getText()));
        assertEquals("310", env.altitudeText.getText().toString());
        idle(5000); // gps reports every 5 s
        shadowOf(locations).simulateLocation(fix(95));
        sensor.setPM2p5Value(1, 61);
        await(() -> "95".contentEquals(env.altitudeText.getText()));
      });
    }
  }

  private static Location fix(double altitude) {
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setAltitude(altitude);
    fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
    return fix;
  }

  /** At connect the core service gets the stored gear-prompt setting; a reply lost with the link is sent again, 3 times at most. */
  @Test
  public void theCoreServiceGetsTheStoredGearPromptAtConnectAndALostReplyIsSentAgain() throws Throwable {
    withCoreService(() -> {
      // Stored after the core service read it (off) at its start.
      RuntimeEnvironment.getApplication().getSharedPreferences("launcher_prefs", 0).edit().putBoolean("gear_prompt_enabled", true).commit();
      service = startService();
      await(() -> GearPromptSound.getInstance().enabled);

      // The link drops and the service links again while the core service is busy; that link drops before the reply.
      CountDownLatch resume = new CountDownLatch(1);
      CoreService.handler.post(() -> {
        try {
          resume.await();
        } catch (InterruptedException ignored) {
        }
      });
      service.coreClient.disconnect();
      await(() -> {
        idle(500); // the service links again 5 s after it has heard of the drop
        return service.connected;
      });
      service.coreClient.disconnect();
      idle(4000);
      resume.countDown();
      long failed = ShadowLog.getLogsForTag("NavBarSvc").stream().filter(l -> l.msg.startsWith("Gear prompt boot sync failed")).count();
      assertEquals(4, failed);
    });
  }
}
