/*
 * Checks that SoundEffects plays the click only once the click setting is on. The pool shadow is
 * told the click sample has loaded, and a click with the setting off must not play it. The toggle
 * listener then stores click_sound_enabled, and a later click must play it.
 */
package app.launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class ClickSoundTest {

  @Test
  public void aTapPlaysTheClickOnlyWhileTheSettingIsOn() {
    Context app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE);
    SoundEffects effects = SoundEffects.getInstance(); // LauncherApp.onCreate has loaded the sound
    ShadowSoundPool pool = shadowOf(effects.soundPool);
    pool.notifyResourceLoaded(SoundResources.click_beep, true);

    effects.playClick();
    // Work queued on the effects handler's looper is run before the pool shadow is asked whether
    // anything played.
    shadowOf(effects.handler.getLooper()).idle();
    assertFalse(pool.wasResourcePlayed(SoundResources.click_beep));

    // The listener is called directly with a null button and true, as a user turning the switch on
    // would trigger it.
    new ClickSoundToggleListener(prefs, effects, null).onCheckedChanged(null, true);
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the 300 ms guard
    effects.playClick();
    shadowOf(effects.handler.getLooper()).idle();
    assertTrue(prefs.getBoolean("click_sound_enabled", false));
    assertTrue(pool.wasResourcePlayed(SoundResources.click_beep));
  }
}
