package app.launcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import androidx.recyclerview.widget.RecyclerView;
import com.xy.launcher.CoreService;
import com.xy.launcher.MainActivity;
import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.CoreServiceClient;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.function.ThrowingRunnable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts the launcher as the system does; the nav-bar service shows its widget bar on the home screen. */
final class WidgetBarHarness {
  private WidgetBarHarness() {}

  /**
   * Starts the launcher as Android does: the home screen, the nav-bar service connected (its
   * start-up tasks run, the music manager's after 3 s) and the window-state event of the home
   * screen, after which the service shows its bar in the home screen's container.
   */
  static NavBarService startServiceWithBar() throws Exception {
    NavBarService service = startService();
    AccessibilityEvent front = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    front.setPackageName(service.getPackageName());
    front.setClassName(MainActivity.class.getName());
    service.onAccessibilityEvent(front);
    idle(1000);
    return service;
  }

  /** The home screen created and the nav-bar service connected, before the system reports home in front. */
  static NavBarService startService() throws Exception {
    // A device has a primary external volume; the home screen reads it.
    ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
    Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
    NavBarService service = Robolectric.setupService(NavBarService.class);
    Method connected = AccessibilityService.class.getDeclaredMethod("onServiceConnected");
    connected.setAccessible(true);
    connected.invoke(service);
    idle(4000);
    return service;
  }

  /** Runs body with the core service on its own thread, as the car starts it. */
  static void withCoreService(ThrowingRunnable body) throws Throwable {
    Thread.UncaughtExceptionHandler savedHandler = Thread.getDefaultUncaughtExceptionHandler();
    // Earlier tests left the shared client backing off its reconnects: start from a fresh one.
    CoreServiceClient.getInstance().destroy();
    Thread core = new Thread(() -> CoreService.main(new String[0]), "main");
    core.start();
    try {
      await(() -> CoreService.enabled);
      body.run();
    } finally {
      CoreServiceClient.getInstance().destroy();
      CoreService.shutdown();
      core.join(5000);
      Thread.setDefaultUncaughtExceptionHandler(savedHandler);
    }
  }

  static void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  /** Runs the main looper until the condition holds (for replies over a real socket). */
  static void await(BooleanSupplier condition) throws InterruptedException {
    long deadline = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < deadline);
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
  }

  /** Lays the card list out as the screen would and returns the holders of the cards shown. */
  static List<RecyclerView.ViewHolder> cards(WidgetBarManager bar) {
    idle(100);
    RecyclerView list = bar.widgetList;
    list.measure(4000, 300);
    list.layout(0, 0, 4000, 300);
    List<RecyclerView.ViewHolder> holders = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      holders.add(list.getChildViewHolder(list.getChildAt(i)));
    }
    return holders;
  }

  static void saveOrder(String json) {
    RuntimeEnvironment.getApplication().getSharedPreferences("widget_bar_prefs", Context.MODE_PRIVATE)
        .edit().putString("widget_order", json).commit();
  }

  static String savedOrder() {
    return RuntimeEnvironment.getApplication().getSharedPreferences("widget_bar_prefs", Context.MODE_PRIVATE)
        .getString("widget_order", null);
  }
}
