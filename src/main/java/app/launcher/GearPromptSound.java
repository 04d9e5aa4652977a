/*
 * Process-wide singleton that plays one of four gear prompts for gear values 1 to 4 when the
 * reported gear changes, if gear_prompt_enabled is set in launcher_prefs. init creates a
 * one-stream SoundPool and its own HandlerThread. onGearChanged chooses the sound under the
 * instance lock and posts playback to that thread, where playSound checks the state again before
 * playing. A sound that is still loading, or that comes within 300 ms of the last play, is
 * remembered in requestedGear, and the interval case also schedules retryPlayTask.
 */
package app.launcher;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.util.HashSet;

public final class GearPromptSound {
    private static final int MIN_PLAY_INTERVAL_MS = 300;

    public static GearPromptSound instance;
    public SoundPool soundPool;
    public Handler soundHandler;
    public HandlerThread soundThread;

    /**
     * -1 marks a sound that has not been loaded, and selectSound rejects any id of 0 or below.
     */
    public int gearPSoundId = -1;
    public int gearRSoundId = -1;
    public int gearNSoundId = -1;
    public int gearDSoundId = -1;

    public boolean enabled;
    /**
     * Stays false until the first gear is reported after startup or after setEnabled.
     */
    public boolean pendingGear;
    public int currentGear = -1;
    public int requestedGear = -1;
    public long lastPlayTime;
    public final HashSet<Integer> loadedSounds = new HashSet<>();

    public final NavActionRunnable retryPlayTask = new NavActionRunnable(28, this);

    public static synchronized GearPromptSound getInstance() {
        if (instance == null) {
            instance = new GearPromptSound();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        android.content.SharedPreferences prefs = context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE);
        enabled = prefs.getBoolean("gear_prompt_enabled", false);
        // Each call to init rereads the enabled preference, but the pool, thread and sounds are
        // created only once.
        if (soundPool != null) {
            return;
        }
        soundThread = new HandlerThread("GearPromptSound");
        soundThread.start();
        soundHandler = new Handler(soundThread.getLooper());

        AudioAttributes audioAttrs = TtsHelper.buildAudioAttributes(14);

        soundPool = new SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(audioAttrs)
                .build();
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(1, this));

        gearPSoundId = soundPool.load(context, SoundResources.gear_p, 1);
        gearRSoundId = soundPool.load(context, SoundResources.gear_r, 1);
        gearNSoundId = soundPool.load(context, SoundResources.gear_n, 1);
        gearDSoundId = soundPool.load(context, SoundResources.gear_d, 1);
    }

    public void onGearChanged(int gear) {
        IntTriple toPlay;
        synchronized (this) {
            if (!enabled || soundPool == null || soundHandler == null) return;
            if (gear < 1 || gear > 4) return;

            // The first reported gear is only recorded, not announced.
            if (!pendingGear) {
                pendingGear = true;
                currentGear = gear;
                return;
            }

            // A repeat of the current gear plays nothing.
            if (gear == currentGear) return;
            currentGear = gear;
            toPlay = selectSound(gear);
        }
        // Posted outside the lock, and postSound ignores a null sound.
        postSound(toPlay);
    }

    public void playSound(IntTriple playback) {
        SoundPool pool;
        synchronized (this) {
            pool = soundPool;
            // These checks run again on the sound thread because the gear may have changed since
            // posting, and a stale prompt is dropped.
            if (!enabled || pool == null || playback.first != currentGear
                    || !loadedSounds.contains(playback.second)) {
                return;
            }
        }
        try {
            int streamId = pool.play(playback.second, 1f, 1f, 1, 0, 1f);
            // A zero stream id means nothing played. While playback.third is below 2, another
            // attempt is posted 80 ms later, otherwise a warning is logged.
            if (streamId != 0) {
                synchronized (this) {
                    lastPlayTime = SystemClock.elapsedRealtime();
                }
                return;
            }
            if (playback.third < 2) {
                Handler handler;
                synchronized (this) {
                    handler = soundHandler;
                }
                if (handler != null) {
                    handler.postDelayed(new ActionRunnable2(this, playback, 1), 80);
                }
            } else {
                FileLogger.warn("GearPromptSound", "play gear prompt returned 0: gear=" + playback.first);
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("play gear prompt failed: "), "GearPromptSound");
        }
    }

    public void postSound(IntTriple playback) {
        if (playback == null) return;

        Handler handler;
        synchronized (this) {
            handler = soundHandler;
        }
        if (handler == null) return;

        handler.post(new ActionRunnable2(this, playback, 0));
    }

    /**
     * Clears requestedGear and returns null when prompts are disabled, not set up or requestedGear
     * is out of range. Otherwise it runs the normal selectSound path.
     */
    public IntTriple pendingSound() {
        if (!enabled || soundPool == null || soundHandler == null ||
                requestedGear < 1 || requestedGear > 4) {
            requestedGear = -1;
            return null;
        }
        return selectSound(requestedGear);
    }

    public IntTriple selectSound(int gear) {
        int soundId;
        switch (gear) {
            case 1: soundId = gearPSoundId; break;
            case 2: soundId = gearRSoundId; break;
            case 3: soundId = gearNSoundId; break;
            case 4: soundId = gearDSoundId; break;
            default: soundId = -1; break;
        }
        // Rejects unmapped gears and sounds whose ids are still -1.
        if (soundId <= 0) return null;
        if (!loadedSounds.contains(soundId)) {
            requestedGear = gear;
            return null;
        }

        // Example: last play at 1000 ms and now 1120 ms gives elapsed 120 and delay 180, so
        // retryPlayTask is rescheduled 180 ms ahead, replacing any earlier posting.
        long elapsed = SystemClock.elapsedRealtime() - lastPlayTime;
        long delay = MIN_PLAY_INTERVAL_MS - elapsed;
        if (delay > 0) {
            requestedGear = gear;
            if (soundHandler != null) {
                soundHandler.removeCallbacks(retryPlayTask);
                soundHandler.postDelayed(retryPlayTask, Math.max(0L, delay));
            }
            return null;
        }

        requestedGear = -1;
        if (soundHandler != null) soundHandler.removeCallbacks(retryPlayTask);
        // The third value starts at 0 and counts playback attempts against the limit in playSound.
        return new IntTriple(gear, soundId, 0);
    }

    public synchronized void setEnabled(boolean value) {
        enabled = value;
        // Resets pendingGear so the next reported gear is only recorded, not announced.
        pendingGear = false;
        currentGear = -1;
        requestedGear = -1;
        if (soundHandler != null) soundHandler.removeCallbacks(retryPlayTask);
    }
}
