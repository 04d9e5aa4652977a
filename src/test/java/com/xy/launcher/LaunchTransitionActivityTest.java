/*
 * Creates LaunchTransitionActivity from an intent carrying target extras and checks what it
 * starts. With a package and activity named, it starts that component in a new task. With a
 * package that has no launcher entry, it starts nothing. It finishes in both cases.
 */
package com.xy.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTransitionActivityTest {

  private static LaunchTransitionActivity launch(Intent intent) {
    ActivityController<LaunchTransitionActivity> controller =
        Robolectric.buildActivity(LaunchTransitionActivity.class, intent).create();
    return controller.get();
  }

  @Test
  public void startsTheNamedActivityInANewTaskAndFinishes() {
    Intent intent = new Intent()
        .putExtra("target_pkg", "com.example.music")
        .putExtra("target_act", "com.example.music.Player");
    LaunchTransitionActivity activity = launch(intent);

    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals("com.example.music", started.getComponent().getPackageName());
    assertEquals("com.example.music.Player", started.getComponent().getClassName());
    // A bit test, since other flags may be set as well.
    assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void aPackageWithoutLauncherEntryStartsNothing() {
    // Only target_pkg is given, and Robolectric's package manager has no such package installed.
    LaunchTransitionActivity activity = launch(new Intent().putExtra("target_pkg", "com.example.none"));

    assertNull(shadowOf(activity).getNextStartedActivity());
    assertTrue(activity.isFinishing());
  }
}
