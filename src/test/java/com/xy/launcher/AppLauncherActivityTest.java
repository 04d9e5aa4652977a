/*
 * Tests the app drawer against packages faked in Robolectric's package manager. `install`
 * registers each package and, when given an activity, a MAIN/LAUNCHER filter for it, so only those
 * packages can appear in the drawer. The test builds the drawer activity, waits while the list
 * loads on its own thread and reaches the main looper, then checks the labels and what a tap
 * starts. `freshProcess` clears the drawer's static cache and loading flag before each test so the
 * list is built anew.
 */
package com.xy.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.launcher.ViewIds;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AppLauncherActivityTest {

  /** Installs a package; with a launcher activity when activity is not null. */
  static void install(String pkg, String label, String activity) {
    PackageInfo info = new PackageInfo();
    info.packageName = pkg;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = pkg;
    info.applicationInfo.nonLocalizedLabel = label;
    ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    pm.installPackage(info);
    // A null activity leaves a package with no launcher entry, as the "Daemon" package below,
    // which the drawer must leave out.
    if (activity != null) {
      ComponentName component = new ComponentName(pkg, activity);
      ActivityInfo ai = pm.addActivityIfNotPresent(component);
      ai.nonLocalizedLabel = label;
      IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
      filter.addCategory(Intent.CATEGORY_LAUNCHER);
      pm.addIntentFilterForActivity(component, filter);
    }
  }

  @Before
  public void freshProcess() {
    // The static cache could otherwise hand this test a list built by an earlier test in the same
    // JVM.
    AppLauncherActivity.cachedApps = null;
    // Left set by an earlier test, the flag could make the drawer treat a load as already running
    // and start none.
    AppLauncherActivity.appsLoading.set(false);
  }

  @Test
  public void drawerListsLaunchableAppsByLabelAndTapStartsTheApp() throws Exception {
    install("com.example.c", "apple", "com.example.c.Main");
    install("com.example.a", "Banana", "com.example.a.Main");
    install("com.example.b", "Cherry", "com.example.b.Main");
    // No launcher activity, so three labels are expected, not four.
    install("com.example.service", "Daemon", null);

    AppLauncherActivity activity = Robolectric.buildActivity(AppLauncherActivity.class).setup().get();
    // The list loads on a thread of its own and is shown through the main looper.
    for (int i = 0; i < 100 && activity.appPager.getAdapter() == null; i++) {
      Thread.sleep(20);
      ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    assertEquals(1, activity.appPager.getAdapter().getItemCount());
    List<TextView> labels = new ArrayList<>();
    collectLabels(activity.appPager, labels);
    List<String> texts = new ArrayList<>();
    for (TextView label : labels) texts.add(label.getText().toString());
    // The expected order follows the labels ignoring case, not package names or install order:
    // com.example.c's "apple" comes first.
    assertEquals(List.of("apple", "Banana", "Cherry"), texts);
    assertEquals(View.GONE, activity.loadingView.getVisibility());

    ((View) labels.get(1).getParent()).performClick();
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(new ComponentName("com.example.a", "com.example.a.Main"), started.getComponent());
    assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
    assertTrue(activity.isFinishing());
  }

  /**
   * Depth-first walk that gathers every view with the app_name id in child order, so the list
   * order matches the drawer's on-screen order.
   */
  private static void collectLabels(View view, List<TextView> out) {
    if (view.getId() == ViewIds.app_name) out.add((TextView) view);
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) collectLabels(group.getChildAt(i), out);
    }
  }
}
