/*
 * Plays a short open-door or trunk prompt through a one-stream SoundPool, gated by a stored on/off
 * preference and by two timing windows. getInstance hands out one shared player, and initialize
 * must run first: until it has built the pool, the handler thread and the five clips, playPrompt
 * returns at once. playPrompt maps the event code to a clip and records the play while holding
 * this object's lock. It then posts the clip ID to the sound thread after leaving the lock. The
 * settings page also writes enabled and the timing fields under this same lock.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

public final class DoorPromptPlayer {
    private static final String TAG = "DoorPromptSound";
    private static final long DOOR_PROMPT_RETRIGGER_MS = 1500L;
    /**
     * Besides the 1500 ms window for a repeated code, any prompt within 300 ms of the last one is
     * dropped, whatever its code.
     */
    private static final long DOOR_OPEN_TRIGGER_MIN_MS = 300L;

    public static DoorPromptPlayer instance;

    public SoundPool soundPool;
    public HandlerThread soundThread;
    public Handler soundHandler;

    public int lfOpenSoundId = -1;
    public int rfOpenSoundId = -1;
    public int lrOpenSoundId = -1;
    public int rrOpenSoundId = -1;
    public int trunkOpenSoundId = -1;

    public boolean enabled;
    public int lastPlayedGear = -1;
    public long lastPlayTime;

    public static synchronized DoorPromptPlayer getInstance() {
        if (instance == null) {
            instance = new DoorPromptPlayer();
        }
        return instance;
    }

    public synchronized void initialize(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE);
        enabled = prefs.getBoolean("door_prompt_enabled", false);
        // The preference is re-read on every call, but the pool, thread and clips are built only
        // once; later calls stop here.
        if (soundPool != null) {
            return;
        }
        soundThread = new HandlerThread("DoorPromptSound");
        soundThread.start();
        soundHandler = new Handler(soundThread.getLooper());
        AudioAttributes attributes = TtsHelper.buildAudioAttributes(14);
        soundPool = new SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(attributes)
                .build();

        lfOpenSoundId = loadSound(context, "door_lf_open");
        rfOpenSoundId = loadSound(context, "door_rf_open");
        lrOpenSoundId = loadSound(context, "door_lr_open");
        rrOpenSoundId = loadSound(context, "door_rr_open");
        trunkOpenSoundId = loadSound(context, "trunk_open");
    }

    /**
     * Finds the clip by name among raw resources and returns -1 when it is absent, otherwise the
     * SoundPool sample ID; soundPool must already exist.
     */
    public int loadSound(Context context, String rawName) {
        int resourceId = context.getResources().getIdentifier(rawName, "raw", context.getPackageName());
        if (resourceId == 0) {
            FileLogger.warn(TAG, "raw prompt not found: " + rawName);
            return -1;
        }
        return soundPool.load(context, resourceId, 1);
    }

    public void playPrompt(int gear, int status) {
        int soundId = -1;
        synchronized (this) {
            if (!enabled || soundPool == null || soundHandler == null) {
                return;
            }
            if (status != 1) {
                return;
            }
            // Codes 1 to 4 and 6 pick a clip; any other code, or a clip whose resource was missing
            // (-1), is dropped just below.
            switch (gear) {
                case 1:
                    soundId = lfOpenSoundId;
                    break;
                case 2:
                    soundId = rfOpenSoundId;
                    break;
                case 3:
                    soundId = lrOpenSoundId;
                    break;
                case 4:
                    soundId = rrOpenSoundId;
                    break;
                case 6:
                    soundId = trunkOpenSoundId;
                    break;
            }
            if (soundId <= 0) {
                return;
            }
            long now = SystemClock.elapsedRealtime();
            // Example, with code 1 last played at 0 ms: code 1 at 1000 ms is dropped here, code 2
            // at 200 ms is dropped by the next check, and code 2 at 400 ms plays.
            if (gear == lastPlayedGear && now - lastPlayTime < DOOR_PROMPT_RETRIGGER_MS) {
                return;
            }
            if (now - lastPlayTime < DOOR_OPEN_TRIGGER_MIN_MS) {
                return;
            }
            // Only prompts that pass are recorded, so dropped events never extend either window.
            lastPlayedGear = gear;
            lastPlayTime = now;
        }
        // The play request runs on soundThread rather than on the caller's thread.
        final int playId = soundId;
        soundHandler.post(new DeferredAction(this, playId, 10));
    }

}
