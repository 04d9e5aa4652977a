/*
 * Tests the boot autostart: a BOOT_COMPLETED broadcast starts the stored package's launcher
 * activity after the stored delay, and MainActivity again after it when "return home" is on. A
 * first broadcast sent before the usage notice is acknowledged must start nothing, even a minute
 * later. The timing is checked on either side of the 8 s delay by advancing the paused main looper
 * in steps.
 */
package com.xy.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import app.launcher.BootStartupScheduler;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

  @Test
  public void bootBroadcastStartsTheChosenAppAfterTheDelay() {
    // A fresh process at boot: nothing scheduled yet.
    BootStartupScheduler.autoStartScheduled.set(false);
    BootStartupScheduler.negativeScreenScheduled.set(false);
    AppLauncherActivityTest.install("com.example.nav", "Navi", "com.example.nav.Map");
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE);
    prefs.edit().putString("autostart_package", "com.example.nav").putInt("autostart_delay", 8)
        .putBoolean("autostart_return_home", true).commit();
    Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName());

    // Before the usage notice is acknowledged a boot starts nothing.
    app.sendBroadcast(boot);
    // A full minute, far beyond the 8 s delay, so nothing at all was scheduled by this broadcast.
    ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
    assertNull(shadowOf(app).getNextStartedActivity());

    prefs.edit().putBoolean("first_time_notice_shown", true).commit();
    app.sendBroadcast(boot);
    // Runs the work the broadcast posted without moving the clock, so the delay is timed from
    // here: 7.9 s is just short of 8 s.
    ShadowLooper.idleMainLooper();
    ShadowLooper.idleMainLooper(7_900, TimeUnit.MILLISECONDS);
    assertNull(shadowOf(app).getNextStartedActivity());

    // Now at 8.1 s, past the 8 s delay, so the app has started.
    ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(new ComponentName("com.example.nav", "com.example.nav.Map"), started.getComponent());
    // The start is recorded on the application, not an activity, so it must carry NEW_TASK.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

    // "Return home" is on: the launcher comes back 3 s after the app started.
    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
  }
}
