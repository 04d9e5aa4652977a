/*
 * Trampoline activity that launches the app named in the target_pkg extra, or a specific activity
 * in it from target_act, then finishes at once with a slide-up transition. Without target_pkg it
 * only plays the transition and closes.
 */
package com.xy.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.launcher.AnimRes;
import app.launcher.FileLogger;

public class LaunchTransitionActivity extends Activity {

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    String targetPkg = getIntent().getStringExtra("target_pkg");
    String targetAct = getIntent().getStringExtra("target_act");

    if (targetPkg != null) {
      try {
        Intent launchIntent;
        // A missing or empty class name falls back to the package's launch intent, which is null
        // for a package with no launcher entry, and then nothing is started.
        if (targetAct != null && !targetAct.isEmpty()) {
          launchIntent = new Intent();
          launchIntent.setClassName(targetPkg, targetAct);
        } else {
          launchIntent = getPackageManager().getLaunchIntentForPackage(targetPkg);
        }
        if (launchIntent != null) {
          // Required because the start happens from an activity that finishes immediately; the
          // target gets its own task.
          launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(launchIntent);
        }
      } catch (Exception e) {
        FileLogger.warn("LaunchTransition", "Unable to launch " + targetPkg, e);
      }
    }

    // 向上滑入
    overridePendingTransition(AnimRes.slide_up_enter, AnimRes.no_anim);

    finish();
  }
}
