/*
 * Builds the settings page directly from its layout, runs its setup against a widget bar manager
 * and checks two parts of it. The door prompt switch writes the door_prompt_enabled preference and
 * decides whether a door-open event plays its sound. The app choosers hide the map chooser when no
 * map app is installed and show the music chooser only once a music package is installed. The door
 * prompt player is a static singleton with its own sound thread, so teardown quits that thread and
 * clears the instance.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Spinner;
import android.widget.Switch;
import org.robolectric.RuntimeEnvironment;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {

  @After
  public void dropSingletons() {
    // Without clearing the static instance, the next test's getInstance would return this player
    // with its sound thread already quit.
    DoorPromptPlayer player = DoorPromptPlayer.instance;
    if (player != null && player.soundThread != null) player.soundThread.quitSafely();
    DoorPromptPlayer.instance = null;
  }

  /**
   * Reports whether a driver's door open event makes the player play the door sound; the pool's
   * record is cleared first so only this call counts.
   */
  private static boolean opensDoorAndPlays(DoorPromptPlayer player) {
    ShadowSoundPool pool = shadowOf(player.soundPool);
    pool.clearPlayed();
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // past the prompt's retrigger delays
    player.playPrompt(1, 1); // driver's door open
    // playPrompt hands playback to the sound thread, and idling that thread's looper runs it
    // before the check.
    shadowOf(player.soundThread.getLooper()).idle();
    return pool.wasResourcePlayed(SoundResources.door_lf_open);
  }

  @Test
  public void doorPromptSwitchStoresThePrefAndTurnsTheDoorPromptOnAndOff() {
    Context context = RuntimeEnvironment.getApplication();
    WidgetBarManager manager = new WidgetBarManager(context,
        (WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
    // The page as showSettings() inflates it; its posted setup fills only the current settings view.
    View page = LayoutInflater.from(new ContextThemeWrapper(context, AppResources.Theme_NavDemo))
        .inflate(LayoutResources.dialog_settings, null, false);
    manager.settingsView = page;
    // The setup is run directly instead of being posted, then the main looper is idled for
    // anything it posts in turn.
    new SettingsPageSetup(2, page, manager).run();
    ShadowLooper.idleMainLooper();

    // Mode 0 is Context.MODE_PRIVATE; the file name must match the one the page writes to.
    SharedPreferences prefs = context.getSharedPreferences("launcher_prefs", 0);
    Switch doorSwitch = page.findViewById(ViewIds.switch_door_prompt_enabled);
    DoorPromptPlayer player = DoorPromptPlayer.getInstance();
    assertFalse(doorSwitch.isChecked());
    // With the switch off, the door open event plays nothing.
    assertFalse(opensDoorAndPlays(player));

    doorSwitch.performClick();
    assertTrue(prefs.getBoolean("door_prompt_enabled", false));
    assertTrue(opensDoorAndPlays(player));

    doorSwitch.performClick();
    // The default here is true, so a false result proves false was stored rather than the key
    // being absent.
    assertFalse(prefs.getBoolean("door_prompt_enabled", true));
    assertFalse(opensDoorAndPlays(player));
  }

  @Test
  public void musicAppChoicesAreSetUpWithoutAnyMapAppInstalled() {
    Context context = RuntimeEnvironment.getApplication();
    WidgetBarManager manager = new WidgetBarManager(context,
        (WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
    // Two passes in one test, first with no music package and then after installing one; the
    // installed package stays in the shadow package manager, and a new page is inflated each pass.
    for (boolean musicAppInstalled : new boolean[] {false, true}) {
      if (musicAppInstalled) {
        PackageInfo music = new PackageInfo();
        music.packageName = "com.kugou.android.auto";
        music.applicationInfo = new ApplicationInfo();
        music.applicationInfo.packageName = music.packageName;
        shadowOf(context.getPackageManager()).installPackage(music);
      }
      View page = LayoutInflater.from(new ContextThemeWrapper(context, AppResources.Theme_NavDemo))
          .inflate(LayoutResources.dialog_settings, null, false);
      manager.settingsView = page;
      new SettingsPageSetup(2, page, manager).run();
      ShadowLooper.idleMainLooper();

      assertEquals(View.GONE, page.findViewById(ViewIds.spinner_map_app).getVisibility());
      // The custom package is the way to name an unlisted music app, listed apps or not.
      assertTrue(page.findViewById(ViewIds.btn_save_custom_music_pkg).hasOnClickListeners());
      Spinner musicSpinner = page.findViewById(ViewIds.spinner_music_app);
      if (!musicAppInstalled) {
        assertEquals(View.GONE, musicSpinner.getVisibility());
        continue;
      }
      // Only the one installed package is listed, at position 0.
      assertEquals(1, musicSpinner.getAdapter().getCount());
      // Calls the listener directly, as a user's pick would, with no row view and id 0; the
      // assertion right after shows the choice is written at once.
      musicSpinner.getOnItemSelectedListener().onItemSelected(musicSpinner, null, 0, 0);
      assertEquals("com.kugou.android.auto",
          context.getSharedPreferences("launcher_prefs", 0).getString("music_app_package", ""));
    }
  }
}
