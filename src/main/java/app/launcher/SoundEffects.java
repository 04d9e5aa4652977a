package app.launcher;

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

  public int streamId = -1;
  public boolean loaded = false;

  public boolean enabled = false;
  public float volume = 0.5f;
  public long lastPlayTime = 0;

  public static synchronized SoundEffects getInstance() {
    // Created lazily, and the class lock stops two callers from making separate instances.
    if (instance == null) instance = new SoundEffects();
    return instance;
  }

  public void attachToViewTree(View root) {
    if (root == null) return;

    // Replaces any accessibility delegate the view already had. It is applied recursively, but
    // only to views present at the time of the call.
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
    // Clicks within 300 ms of the last one played are dropped.
    if ((now - lastPlayTime) < 300) return;
    lastPlayTime = now;

    final float v = volume;
    // Volume and stream id are copied before posting, so the handler thread uses the values from
    // this moment.
    final int id = streamId;

    handler.post(new VolumeTask(this, id, v));
  }
}
