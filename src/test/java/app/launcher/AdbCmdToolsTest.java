package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import com.xy.launcher.adb.StubAdbDaemon;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's ADB client against the stand-in daemon on 127.0.0.1:5555. */
@RunWith(RobolectricTestRunner.class)
public class AdbCmdToolsTest {

  private StubAdbDaemon daemon;

  @After
  public void stopClientAndDaemon() throws Exception {
    AdbCmdTools.shutdown();
    if (daemon != null) {
      daemon.close();
    }
  }

  @Test
  public void shellCommandsRunOnTheDaemonWithTheirOutputAndErrors() throws Exception {
    // The daemon asks for AUTH, so the client signs with (or offers) its key from the app's files.
    daemon = new StubAdbDaemon(AdbCmdTools.PORTS[0], true);
    AdbCmdTools.initialize(RuntimeEnvironment.getApplication());

    assertTrue(AdbCmdTools.ensureConnection());
    assertEquals("a\nb\n", AdbCmdTools.execAdbCmd("echo a; echo b", 3000));

    // A failing command gives back its error output.
    String error = AdbCmdTools.execAdbCmd("ls /no-such-dir-xy; exit 2", 3000);
    assertTrue(error, error.contains("No such file or directory"));

    // A command that outlasts its timeout is abandoned with null, and the link stays usable.
    assertNull(AdbCmdTools.execAdbCmd("sleep 5", 500));
    assertEquals("ok\n", AdbCmdTools.execAdbCmd("echo ok", 3000));
  }

  @Test
  public void withoutDaemonConnectionFailsAndTheKeepAliveReconnectRunsLauncherCallback() throws Exception {
    // LauncherApp.onCreate hands the client its reconnect step.
    assertTrue(AdbCmdTools.reconnectCallback instanceof AdbRestartTask);
    assertEquals(0, ((AdbRestartTask) AdbCmdTools.reconnectCallback).action);
    shadowOf(Looper.getMainLooper()).idle();

    assertFalse(AdbCmdTools.ensureConnection());
    assertNull(AdbCmdTools.execAdbCmd("echo a", 3000));
    AdbCmdTools.checkConnectionStatus();
    assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

    // Once the daemon is back, the probe reconnects and the callback schedules the restart check
    // a second later (NavBarService is not running).
    daemon = new StubAdbDaemon(AdbCmdTools.PORTS[0], false);
    AdbCmdTools.checkConnectionStatus();
    assertTrue(AdbCmdTools.ensureConnection());
    long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
    assertEquals(SystemClock.uptimeMillis() + 1000, next);
  }
}
