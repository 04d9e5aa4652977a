/*
 * Before each test, starts CoreService.main on a thread named "main" and connects the singleton
 * CoreServiceClient to it. A listener records every notification and each connect. Tests send
 * commands through call(), which waits for the callback, or through a raw socket. Teardown
 * destroys the client, shuts the service down and checks that its thread has ended. await idles
 * the main looper on every pass, so anything posted there runs while the test waits.
 */
package com.xy.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.bydauto.ac.BYDAutoAcDevice;
import android.os.Looper;
import com.xy.launcher.ipc.CoreServiceClient;
import com.xy.launcher.ipc.ICoreServiceCallback;
import com.xy.launcher.ipc.ICoreServiceListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The core service started as the host starts it, answering the launcher's client on 127.0.0.1:8888. */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {

  /**
   * Saved before the service starts, so teardown can put back the default handler that was there,
   * whatever the service installs meanwhile.
   */
  private final Thread.UncaughtExceptionHandler savedHandler = Thread.getDefaultUncaughtExceptionHandler();
  private Thread serviceThread;
  private CoreServiceClient client;
  /**
   * These are thread-safe holders because the listener writes them while the test thread reads
   * them inside await.
   */
  private final CopyOnWriteArrayList<String> notifications = new CopyOnWriteArrayList<>();
  private final AtomicInteger connects = new AtomicInteger();

  /** Runs the main looper until the condition holds (at most 45 s: the client retries after 3, 6 and 12 s). */
  private static void await(BooleanSupplier condition) throws InterruptedException {
    // The limit is a wall-clock deadline because the client's back-off adds up to 3 + 6 + 12 = 21
    // s; 45 s leaves margin.
    long deadline = System.currentTimeMillis() + 45_000;
    while (!condition.getAsBoolean()) {
      // The test fails as soon as the deadline passes with the condition still false.
      assertTrue("timed out", System.currentTimeMillis() < deadline);
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
  }

  /** Sends one command and returns "ok:"+data or "error:"+message once the reply has arrived. */
  private String call(String command, JSONObject params) throws InterruptedException {
    // A one-element array lets the anonymous callback store the reply; null means no reply yet,
    // which await polls for.
    String[] reply = new String[1];
    client.sendCommand(command, params, new ICoreServiceCallback() {
      // The prefix carries the outcome. Tests check startsWith("ok:") or drop the first three
      // characters to parse the data.
      @Override public void onSuccess(JSONObject result) { reply[0] = "ok:" + result; }
      @Override public void onError(String error) { reply[0] = "error:" + error; }
    });
    await(() -> reply[0] != null);
    return reply[0];
  }

  @Before
  public void startServiceAndConnect() throws Exception {
    // CoreService.main runs on this thread until CoreService.shutdown, which teardown calls before
    // joining it.
    serviceThread = new Thread(() -> CoreService.main(new String[0]), "main");
    serviceThread.start();
    // The client connects only once enabled is set; otherwise the first attempt could fail and
    // fall into the retry delays.
    await(() -> CoreService.enabled);
    client = CoreServiceClient.getInstance();
    client.addListener(new ICoreServiceListener() {
      // Each event is stored as "event data", for example acTemperatureChanged
      // {"area":0,"value":22}, the exact text the tests look for.
      @Override public void onNotification(String event, JSONObject data) { notifications.add(event + " " + data); }
      // Only successful connects are counted, so a reconnect after a restart moves the count from
      // 1 to 2.
      @Override public void onConnectionChanged(boolean connected) { if (connected) connects.incrementAndGet(); }
    });
    client.connect();
    await(client::isConnected);
  }

  @After
  public void stopAll() throws Exception {
    // The client is destroyed first and then the service. join waits at most 5 s, and the last
    // assert fails the test if the thread outlived that.
    client.destroy();
    CoreService.shutdown();
    serviceThread.join(5000);
    Thread.setDefaultUncaughtExceptionHandler(savedHandler);
    assertFalse(serviceThread.isAlive());
  }

  @Test
  public void acTemperatureSetThroughClientReachesDeviceAndSnapshotAndDeviceCallbackNotifies() throws Exception {
    BYDAutoAcDevice device = BYDAutoAcDevice.getInstance(RuntimeEnvironment.getApplication());
    // Two values in turn show that the device, the snapshot and the notification follow a change
    // rather than keep the first value.
    for (int temp : new int[] {22, 26}) {
      // The params as AcAdjustCallback builds them: area ("type") first, then the temperature.
      JSONObject params = new JSONObject().put("type", 0).put("temp", temp);
      assertTrue(call("setAcTemperature", params).startsWith("ok:"));
      assertEquals(temp, device.getTemprature(0));
      // substring(3) strips "ok:"; the snapshot's driverTemp must equal the temperature just set
      // for area 0.
      JSONObject snapshot = new JSONObject(call("getVehicleControlSnapshot", null).substring(3)).getJSONObject("snapshot");
      assertEquals(temp, snapshot.getInt("driverTemp"));
      // The notification must match this exact text, including the area and value order.
      await(() -> notifications.contains("acTemperatureChanged {\"area\":0,\"value\":" + temp + "}"));
    }

    // A change made on the device itself reaches the client as a notification.
    device.setAcWindLevel(0, 5);
    // This change goes straight to the device and not through the client, yet it must still reach
    // the client as a notification.
    await(() -> notifications.contains("acWindLevelChanged {\"level\":5}"));
  }

  @Test
  public void restartedServiceIsReachedAgainByTheClient() throws Exception {
    // What CrashRestartHandler does when a critical thread dies; the client reconnects on its own.
    CoreService.restartService();
    // The count reaches 2 after the setup connect plus one reconnect to the restarted service; the
    // retry delays can make this slow.
    await(() -> connects.get() == 2);
    // A command after the reconnect shows that the new service instance answers.
    assertTrue(call("getVehicleStatusBar", null).startsWith("ok:"));
  }

  @Test
  public void unknownCommandAndMalformedLineGetErrorReplies() throws Exception {
    // An unknown command comes back through onError with the command name in the message.
    assertEquals("error:Unknown command: noSuchCommand", call("noSuchCommand", null));

    // A raw socket skips the client so that a non-JSON line can be sent; the 10 s read timeout
    // stops readLine from blocking forever.
    try (Socket raw = new Socket("127.0.0.1", 8888)) {
      raw.setSoTimeout(10_000);
      new PrintWriter(raw.getOutputStream(), true).println("this is not json");
      JSONObject reply = new JSONObject(new BufferedReader(new InputStreamReader(raw.getInputStream())).readLine());
      assertEquals("response", reply.getString("type"));
      assertFalse(reply.getBoolean("success"));
      // The reply carries no requestId, as the line that was sent held none to echo.
      assertFalse(reply.has("requestId"));
      // Passing the error text as the assert message shows the actual reply if the fixed prefix
      // does not match.
      assertTrue(reply.getString("error"), reply.getString("error").startsWith("JSON\u89e3\u6790\u9519\u8bef: "));
    }
  }
}
