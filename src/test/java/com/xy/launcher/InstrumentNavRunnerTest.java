/*
 * Runs InstrumentNavRunner.main on its own thread under two shadows. One makes the system-process
 * entry return the test's existing ActivityThread. The other answers every context's
 * "AutoContainer" lookup with an AutoContainerManager that records its sendInfo calls. The test
 * then checks the exact list of calls main made.
 */
package com.xy.launcher;

import static org.junit.Assert.assertEquals;

import android.app.ActivityThread;
import android.os.AutoContainerManager;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityThread;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Both shadows apply only to the tests in this class.
 */
@Config(shadows = {InstrumentNavRunnerTest.ShadowSystemThread.class, InstrumentNavRunnerTest.ShadowCarContext.class})
@RunWith(RobolectricTestRunner.class)
public class InstrumentNavRunnerTest {

  /** The framework's system-process entry can't start under Robolectric: it hands back the test's thread. */
  @Implements(value = ActivityThread.class, isInAndroidSdk = false)
  public static class ShadowSystemThread extends ShadowActivityThread {
    @Implementation
    protected static ActivityThread systemMain() {
      // Returns the ActivityThread that Robolectric already set up instead of starting a system
      // process.
      return (ActivityThread) RuntimeEnvironment.getActivityThread();
    }
  }

  /** Contexts answer "AutoContainer" with the car's container manager, as on the car. */
  @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
  public static class ShadowCarContext extends ShadowContextImpl {
    /**
     * Static so that the test can set it before main runs and context lookups can read it; it
     * stays null until the test assigns it.
     */
    static AutoContainerManager carService;

    @Override
    @Implementation
    protected Object getSystemService(String name) {
      // Every other service name falls through to Robolectric's normal lookup.
      return "AutoContainer".equals(name) ? carService : super.getSystemService(name);
    }
  }

  @Test
  public void mainSendsItsTwoNavigationCommandsToTheInstrumentCluster() throws Exception {
    List<String> sent = new CopyOnWriteArrayList<>();
    // Each call is recorded as "type/code/info" before the base method still runs.
    ShadowCarContext.carService = new AutoContainerManager(RuntimeEnvironment.getApplication()) {
      @Override
      public void sendInfo(int type, int code, String info) {
        sent.add(type + "/" + code + "/" + info);
        super.sendInfo(type, code, info);
      }
    };
    // main prepares its own Looper, as the process started for it does.
    Thread process = new Thread(() -> InstrumentNavRunner.main(new String[0]));
    process.start();
    // join waits at most 10 s, so main must have sent its commands by then for the assertion to
    // pass.
    process.join(10000);

    // Exactly two calls, both of type 1000, with codes 35 and then 16 and empty info; an extra or
    // reordered call fails.
    assertEquals(List.of("1000/35/", "1000/16/"), sent);
  }
}
