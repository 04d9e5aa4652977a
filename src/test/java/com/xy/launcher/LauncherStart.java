package com.xy.launcher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: Robolectric plays the Android host. It has already created the
 * manifest's LauncherApp; this starts the core service's main on a thread of its own, MainActivity
 * as Android does for HOME, and the nav-bar accessibility service, tells the service that the home
 * screen's window is in front (the window-state event Android sends), lets the main looper run, then
 * writes what the home screen shows to target/launcher-home.png and its view tree to
 * target/launcher-home.txt. Input comes from where the app reads it (the wallpaper folder,
 * launcher_prefs), filled before the run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h480dp-land-mdpi") // the head unit's wide screen
public class LauncherStart {

  @Test
  public void start() throws Exception {
    Thread core = new Thread(() -> CoreService.main(new String[0]), "main");
    core.setDaemon(true);
    core.start();

    // The car's shared storage, where the app keeps launcher/wallpapers, launcher/logs...
    org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get("/sdcard"));
    org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");

    Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, home).setup().get();
    NavBarService navBar = Robolectric.setupService(NavBarService.class);
    navBar.onServiceConnected();
    // Android tells the connected accessibility service which window is in front: the home screen.
    AccessibilityEvent front = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    front.setPackageName(activity.getPackageName());
    front.setClassName(MainActivity.class.getName());
    navBar.onAccessibilityEvent(front);
    for (int i = 0; i < 20; i++) {
      ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
      Thread.sleep(50);
    }

    View root = activity.getWindow().getDecorView();
    Bitmap screen = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
        Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(screen));
    new File("target").mkdirs();
    try (FileOutputStream out = new FileOutputStream("target/launcher-home.png")) {
      screen.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    try (PrintWriter tree = new PrintWriter("target/launcher-home.txt", "UTF-8")) {
      dump(root, "", tree);
    }
    CoreService.shutdown();
  }

  private static void dump(View view, String indent, PrintWriter out) {
    String id = "";
    if (view.getId() != View.NO_ID) {
      try {
        id = " #" + view.getResources().getResourceEntryName(view.getId());
      } catch (android.content.res.Resources.NotFoundException generated) {
        id = " #" + view.getId();
      }
    }
    String text = view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
    out.println(indent + view.getClass().getSimpleName() + id + text
        + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        dump(group.getChildAt(i), indent + "  ", out);
      }
    }
  }
}
