package app.launcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.xy.launcher.NavBarService;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the nav bar service as the system does and shows its widget bar in a launcher container. */
final class WidgetBarHarness {
  private WidgetBarHarness() {}

  /** Connects the service (its start-up tasks run, the music manager's after 3 s) and shows the bar. */
  static NavBarService startServiceWithBar() throws Exception {
    NavBarService service = startService();
    service.showWidgetBar();
    return service;
  }

  /** Connects the service and gives its widget bar a launcher container. */
  static NavBarService startService() throws Exception {
    NavBarService service = Robolectric.setupService(NavBarService.class);
    Method connected = AccessibilityService.class.getDeclaredMethod("onServiceConnected");
    connected.setAccessible(true);
    connected.invoke(service);
    idle(4000);
    FrameLayout container = new FrameLayout(service);
    container.setLayoutParams(new FrameLayout.LayoutParams(1600, 300));
    service.widgetBarManager.setContainer(container);
    return service;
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
