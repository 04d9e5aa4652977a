/*
 * Plays a short click sound from one shared SoundPool, with playback posted to a dedicated
 * HandlerThread. init must run before anything plays: it reads the on/off flag and the volume from
 * preferences and, on the first call only, builds the pool and starts loading the sample.
 * attachToViewTree installs an accessibility delegate on every view of a tree. playClick posts a
 * VolumeTask with the current volume, at most once per 300 ms.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

public final class SoundEffects {

  public static SoundEffects instance;
  public SoundPool soundPool;
  public HandlerThread soundThread;
  public Handler handler;

  /**
   * Holds the id returned by soundPool.load, or -1 before init.
   */
  public int streamId = -1;
  public boolean loaded = false;

  public boolean enabled = false;
  public float volume = 0.5f;
  public long lastPlayTime = 0;

  public static synchronized SoundEffects getInstance() {
    if (instance == null) instance = new SoundEffects();
    return instance;
  }

  /**
   * Loads the click sound once and reads the saved toggle and volume (0-100); later calls only
   * refresh those. Until the sample has loaded, playClick stays silent.
   */
  public synchronized void init(Context context) {
    if (context == null) return;
    SharedPreferences prefs = context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE);
    enabled = prefs.getBoolean("click_sound_enabled", false);
    // A saved 75 gives 0.75f.
    volume = prefs.getInt("click_sound_volume", 50) / 100f;
    if (soundPool != null) return;
    soundThread = new HandlerThread("SoundEffects");
    soundThread.start();
    handler = new Handler(soundThread.getLooper());
    soundPool = new SoundPool.Builder()
        .setMaxStreams(2)
        .setAudioAttributes(new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build())
        .build();
    soundPool.setOnLoadCompleteListener(new SoundLoadListener(0, this));
    streamId = soundPool.load(context, SoundResources.click_beep, 1);
  }

  /**
   * Recursively sets the delegate on root and on each descendant present now; views added to the
   * tree later do not get it.
   */
  public void attachToViewTree(View root) {
    if (root == null) return;

    root.setAccessibilityDelegate(new AccessibilityDelegateAdapter(this));

    if (root instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) root;
      for (int i = 0; i < group.getChildCount(); i++) {
        attachToViewTree(group.getChildAt(i));
      }
    }
  }

  public final void playClick() {
    if (!enabled || !loaded || soundPool == null || handler == null) return;

    long now = SystemClock.elapsedRealtime();
    // Only played clicks update lastPlayTime, so with plays at 1000 ms, a click at 1200 is dropped
    // and one at 1300 plays.
    if ((now - lastPlayTime) < 300) return;
    lastPlayTime = now;

    // Volume and id are copied so the posted task uses the values from the time of the click, even
    // if init changes them later.
    final float v = volume;
    final int id = streamId;

    handler.post(new VolumeTask(this, id, v));
  }
}
