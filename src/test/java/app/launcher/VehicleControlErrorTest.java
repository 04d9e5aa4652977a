/*
 * Checks what the vehicle control panel shows when a trunk command is lost because the core
 * service stops before answering. The test starts the service and client, opens the panel, taps
 * the trunk card and confirms the dialog while the service's handler is held busy. It then shuts
 * the service down and releases the handler. A failure toast and an unchanged closed trunk card
 * are expected.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import androidx.recyclerview.widget.RecyclerView;
import com.xy.launcher.CoreService;
import com.xy.launcher.ipc.CoreServiceClient;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VehicleControlErrorTest {
  private VehicleControlManager panel;
  private Thread core;
  /**
   * Holds the blocking task on the service handler; teardown counts it down too, so a test that
   * fails early does not leave that task waiting.
   */
  private final CountDownLatch resume = new CountDownLatch(1);

  /**
   * Up to 300 rounds of a 10 ms sleep, each advancing the main looper 20 ms so delayed posts also
   * run.
   */
  private static void await(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
    assertTrue(done.getAsBoolean());
  }

  private String trunkCard() {
    RecyclerView rv = panel.recyclerView;
    // A large exact size is laid out so holders exist for the items;
    // findViewHolderForAdapterPosition gives null for a position with no laid-out view.
    rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
    rv.layout(0, 0, 2000, 6000);
    for (int i = 0; i < panel.items.size(); i++) {
      if (panel.items.get(i).key.equals("trunk")) {
        return ((ControlViewHolder2) rv.findViewHolderForAdapterPosition(i)).labelView.getText().toString();
      }
    }
    throw new AssertionError("no trunk card");
  }

  @After
  public void stop() throws Exception {
    resume.countDown();
    // Each step is guarded because a failure during the test can leave panel or core null.
    if (panel != null) panel.removePanel();
    CoreServiceClient.getInstance().destroy();
    CoreService.shutdown();
    if (core != null) core.join(5000);
  }

  @Test
  public void trunkCommandLostWithTheCoreServiceLeavesTheCardShutAndShowsTheFailure() throws Exception {
    Context ctx = RuntimeEnvironment.getApplication();
    core = new Thread(() -> CoreService.main(new String[0]), "main");
    core.start();
    await(() -> CoreService.enabled);
    CoreServiceClient client = CoreServiceClient.getInstance();
    client.connect();
    await(client::isConnected);
    panel = new VehicleControlManager(ctx, (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE));
    panel.showPanel();
    await(() -> trunkCard().equals("后备箱\n已关闭"));

    RecyclerView rv = panel.recyclerView;
    for (int i = 0; i < panel.items.size(); i++) {
      if (panel.items.get(i).key.equals("trunk")) {
        ((ControlViewHolder2) rv.findViewHolderForAdapterPosition(i)).cardView.performClick();
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
    Dialog confirm = ShadowDialog.getLatestDialog();
    ViewGroup root = (ViewGroup) ((ViewGroup) confirm.findViewById(android.R.id.content)).getChildAt(0);

    // The core service is busy with earlier work when the command reaches it, and goes down
    // before it answers: the client reports the lost request to the trunk's callback.
    CountDownLatch busy = new CountDownLatch(1);
    // This task blocks the handler until resume is released; busy shows it has started, so the
    // command from the confirm click queues behind it.
    CoreService.handler.post(() -> {
      busy.countDown();
      try {
        resume.await();
      } catch (InterruptedException ignored) {
      }
    });
    busy.await();
    ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(1).performClick(); // 确认打开
    // Shutting down while the handler is blocked leaves the queued command without an answer.
    CoreService.shutdown();
    await(() -> ShadowToast.getLatestToast() != null);
    // Released only after the toast arrives, so the failure is reported while the service is still
    // stuck.
    resume.countDown();

    assertEquals("后备箱操作失败", ShadowToast.getTextOfLatestToast());
    // Three more seconds of main looper time let delayed refreshes run before the card is read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertEquals("后备箱\n已关闭", trunkCard());
  }
}
