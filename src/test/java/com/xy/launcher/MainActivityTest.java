/*
 * Each test starts with an empty wallpapers folder in external storage and with WallpaperAdapter's
 * statics cleared. Tests cover the first-start usage dialog and its stored acknowledgement, paging
 * through two wallpapers with the window background and blur following, and an empty folder.
 * runUntil alternates real sleeps with 50 ms of looper time, so work on other threads can post
 * back. It gives up quietly after 200 rounds and leaves the following asserts to fail.
 */
package com.xy.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import app.launcher.WallpaperAdapter;
import java.io.File;
import java.awt.image.BufferedImage;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private SharedPreferences prefs;
  /**
   * This folder is filled per test and emptied and deleted in teardown.
   */
  private File wallpapers;

  @Before
  public void freshDevice() {
    // A device has a primary external volume; Environment.isExternalStorageManager reads it.
    ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
    wallpapers = new File(Environment.getExternalStorageDirectory(), "launcher/wallpapers");
    wallpapers.mkdirs();
    prefs = RuntimeEnvironment.getApplication().getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE);
    // A fresh process has no wallpaper published yet.
    WallpaperAdapter.currentBitmap = null;
    WallpaperAdapter.blackBitmap = null;
  }

  @After
  public void removeWallpapers() {
    File[] files = wallpapers.listFiles();
    // listFiles returns null when the folder is missing, hence the check.
    if (files != null) for (File f : files) f.delete();
    wallpapers.delete();
  }

  private static void runUntil(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      Thread.sleep(20);
      ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }
  }

  private void writeImage(String name, int w, int h) throws Exception {
    // The images are plain black; only their sizes are used to tell them apart.
    ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", new File(wallpapers, name));
  }

  private static String size(Bitmap b) {
    // null becomes "none", so shown() can be compared as one whole string.
    return b == null ? "none" : b.getWidth() + "x" + b.getHeight();
  }

  /** The window background the user sees, and the small blurred copy the bars are tinted from. */
  private static String shown(MainActivity a) {
    Drawable d = a.getWindow().getDecorView().getBackground();
    // A background that isn't a BitmapDrawable, such as the color shown for an empty folder, reads
    // as none.
    Bitmap window = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    return size(window) + " blur " + size(WallpaperAdapter.blackBitmap);
  }

  @Test
  public void firstStartShowsUsageNoticeAndAcknowledgeStoresIt() {
    // first_time_notice_shown isn't set here, so the first start shows the dialog.
    ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    assertEquals("知悉", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

    // Clicking the positive button must store the flag and close the dialog.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(prefs.getBoolean("first_time_notice_shown", false));
    assertTrue(!dialog.isShowing());

    first.pause().stop().destroy();
    // The reset means any dialog found afterwards could only come from the second start.
    ShadowAlertDialog.reset();
    Robolectric.buildActivity(MainActivity.class).setup();
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void pagerPagesThroughBothWallpapersAndTheBlurFollows() throws Exception {
    prefs.edit().putBoolean("first_time_notice_shown", true).commit();
    // Told apart by their sizes; the blur is an 18th of the wallpaper.
    String a = "720x360 blur 40x20", b = "360x720 blur 20x40";
    writeImage("a.png", 720, 360);
    writeImage("b.png", 360, 720);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    runUntil(() -> shown(activity).equals(a));

    WallpaperAdapter adapter = (WallpaperAdapter) activity.wallpaperPager.getAdapter();
    // Two files give two items, and a.png comes first.
    assertEquals(2, adapter.items.size());
    assertTrue(adapter.items.get(0).endsWith("/launcher/wallpapers/a.png"));
    assertEquals(a, shown(activity));

    for (String page : new String[] {b, a}) {
      // The second step asks for page 2; the expected wallpaper a and stored position 0 show that
      // page 2 lands back on item 0.
      activity.wallpaperPager.setCurrentItem(activity.wallpaperPager.getCurrentItem() + 1);
      runUntil(() -> shown(activity).equals(page));
      assertEquals(page, shown(activity));
      // wallpaper_pos holds the index into items, 1 for b and 0 for a.
      assertEquals(page == b ? 1 : 0, prefs.getInt("wallpaper_pos", -1));
    }
  }

  @Test
  public void emptyFolderShowsNoPagesAndEndsTheStartup() throws Exception {
    prefs.edit().putBoolean("first_time_notice_shown", true).commit();
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The preview going GONE marks the end of startup even when there is nothing to show.
    runUntil(() -> activity.startupWallpaperPreview.getVisibility() == View.GONE);

    assertEquals(0, activity.wallpaperPager.getAdapter().getItemCount());
    assertEquals(View.GONE, activity.startupWallpaperPreview.getVisibility());
    assertEquals(View.GONE, activity.startupProgressBar.getVisibility());
    assertNull(WallpaperAdapter.currentBitmap);
    // The cast fails the test unless the background is a ColorDrawable, and its color must be
    // 0xFF1A1A1A.
    assertEquals(0xFF1A1A1A, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
  }
}
