/*
 * Speaks text through one shared TextToSpeech engine whose stream type and volume are reloaded
 * from launcher_prefs on every speak call. Text requested before the engine exists is kept as
 * pending text, and only the latest request is kept. Percentages up to 100 scale the utterance
 * volume, while values above 100 also raise the system stream volume for a while. The raise is
 * undone by a delayed task or a failed speak, matched by a per-utterance token. Shared fields are
 * guarded by the instance lock, while AudioManager calls run outside it.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.util.concurrent.atomic.AtomicLong;

public final class TtsHelper {
    /**
     * Created lazily by getInstance and shared by all callers.
     */
    public static TtsHelper sInstance;
    public Context context;
    public TextToSpeech tts;
    public boolean initStarted;
    public String pendingText;
    /**
     * Legacy audio stream used for speech; loadPreferences replaces 15 and negative values with
     * 14.
     */
    public int streamType = 14;
    public float volume = 1.0f;
    /**
     * Ranges 0 to 200, while volume is the same value as a fraction capped at 1.0.
     */
    public int volumePercent = 100;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Produces utterance ids such as byd_tts_1, byd_tts_2, which also serve as boost tokens.
     */
    public final AtomicLong utteranceCounter = new AtomicLong();
    /**
     * A value of -1 here or in savedVolume means no stream boost is active.
     */
    public int boostedStream = -1;
    public int savedVolume = -1;
    public String boostToken;

    public static synchronized TtsHelper getInstance() {
        if (TtsHelper.sInstance == null) {
            TtsHelper.sInstance = new TtsHelper();
        }
        return TtsHelper.sInstance;
    }

    public final void speak(final Context context, final String s) {
        // Blank or whitespace-only text is ignored; null text throws a NullPointerException here.
        if (s.trim().isEmpty()) {
            return;
        }
        // Runs first because it stores the context that engine creation below depends on.
        loadPreferences(context);
        synchronized (this) {
            // Until the engine exists, only the latest pending text is kept. The engine is created
            // once a context is known, and again after a failed init.
            if (this.tts == null) {
                this.pendingText = s.trim();
                if (this.context != null && !this.initStarted) {
                    this.initStarted = true;
                    TextToSpeech engine = new TextToSpeech(this.context, (TextToSpeech.OnInitListener)new TtsInitListener(this));
                    // A failed init may run inside the constructor, before the engine is stored.
                    if (this.initStarted) {
                        this.tts = engine;
                    } else {
                        engine.shutdown();
                    }
                }
                return;
            }
        }
        // Called outside the lock; speakNow reads the engine again under its own lock and skips
        // speaking if it is gone.
        speakNow(s.trim());
    }

    public final synchronized void loadPreferences(final Context context) {
        if (context == null) {
            return;
        }
        // The application context is kept so the singleton does not hold on to a shorter-lived
        // context.
        this.context = context.getApplicationContext();
        final SharedPreferences sharedPreferences = this.context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE);
        this.setPercent(sharedPreferences.getInt("tts_volume", 100));
        final int int1 = sharedPreferences.getInt("tts_channel", 14);
        // A stored 3 stays 3, while a stored 15 or -1 becomes 14 and is written back.
        this.streamType = ((int1 != 15 && int1 >= 0) ? int1 : 14);
        if (int1 != this.streamType) {
            sharedPreferences.edit().putInt("tts_channel", this.streamType).apply();
        }
        this.applyAudioAttributes();
    }

    public final synchronized void setPercent(final int volumePercent) {
        // For example 150 keeps volumePercent 150 with volume 1.0, 60 gives 0.6, and 250 is
        // clamped to 200.
        this.volumePercent = Math.max(0, Math.min(200, volumePercent));
        this.volume = Math.min(1.0f, this.volumePercent / 100.0f);
    }

    public final synchronized void applyAudioAttributes() {
        if (this.tts != null) {
            try {
                this.tts.setAudioAttributes(buildAudioAttributes(this.streamType));
            }
            catch (Exception ex) {
                FileLogger.warn("TtsHelper", "TTS audio attributes failed: " + ex.getMessage());
            }
        }
    }

    public static AudioAttributes buildAudioAttributes(final int streamType) {
        final AudioAttributes.Builder setUsage = new AudioAttributes.Builder().setUsage(12).setContentType(1);
        try {
            // If this stream is rejected, stream 3 is tried, and if that fails too the attributes
            // are built without a legacy stream.
            setUsage.setLegacyStreamType(streamType);
        }
        catch (Exception ex) {
            try {
                setUsage.setLegacyStreamType(3);
            }
            catch (Exception ex2) {}
        }
        return setUsage.build();
    }

    public final void speakNow(final String s) {
        final String string = "byd_tts_" + this.utteranceCounter.incrementAndGet();
        final TextToSpeech tts;
        final int streamType;
        final float volume;
        final int volumePercent;
        // Settings are copied under the lock so one utterance uses a consistent set even if
        // preferences reload meanwhile.
        synchronized (this) {
            tts = this.tts;
            streamType = this.streamType;
            volume = this.volume;
            volumePercent = this.volumePercent;
        }
        if (tts == null) {
            return;
        }
        final int length = s.length();
        // A null token restores any earlier boost first, so the volume saved below is the user's
        // own, not a boosted one.
        restoreStreamVolume(null);
        // Above 100 percent the stream volume itself is raised for a while and restored afterwards
        if (this.context != null && volumePercent > 100) {
            try {
                final AudioManager audioManager = (AudioManager)this.context.getSystemService("audio");
                if (audioManager != null) {
                    final int streamMaxVolume = audioManager.getStreamMaxVolume(streamType);
                    final int streamVolume = audioManager.getStreamVolume(streamType);
                    if (streamMaxVolume > 0) {
                        // The target never drops below the current volume. With percent 150, max
                        // 15 and current 6, round(0.75 × 15) is 11, so the stream is raised to 11.
                        final int min = Math.min(streamMaxVolume, Math.max(streamVolume, Math.round(volumePercent / 200.0f * streamMaxVolume)));
                        if (min > streamVolume) {
                            synchronized (this) {
                                this.boostToken = string;
                                this.boostedStream = streamType;
                                this.savedVolume = streamVolume;
                            }
                            audioManager.setStreamVolume(streamType, min, 0);
                            // The delay is 900 ms plus 220 ms per character, clamped to 1800–8000
                            // ms; 10 characters wait 3100 ms, and 40 characters are capped at
                            // 8000.
                            this.handler.postDelayed((Runnable)new UiTask2(3, this, string), Math.max(1800L, Math.min(8000L, 900L + length * 220L)));
                        }
                    }
                }
            }
            catch (Exception ex3) {
                ErrorLogger.logWarning(ex3, new StringBuilder("TTS stream boost failed: "), "TtsHelper");
            }
        }
        final Bundle bundle = new Bundle();
        bundle.putInt("streamType", streamType);
        bundle.putFloat("volume", volume);
        try {
            tts.speak(s, 0, bundle, string);
            FileLogger.info("TtsHelper", "TTS speak: " + s + " (stream=" + streamType + ", volume=" + volume + ", percent=" + volumePercent + ")");
        }
        catch (Exception ex4) {
            FileLogger.warn("TtsHelper", "TTS speak failed: " + ex4.getMessage());
            // Only this utterance's boost is undone, leaving a newer one in place.
            restoreStreamVolume(string);
        }
    }

    public final void restoreStreamVolume(final String s) {
        final int boostedStream;
        final int savedVolume;
        synchronized (this) {
            if (this.boostedStream < 0 || this.savedVolume < 0) {
                return;
            }
            // A stale token means a later utterance now owns the boost, so it is left alone.
            if (s != null && this.boostToken != null && !this.boostToken.equals(s)) {
                return;
            }
            boostedStream = this.boostedStream;
            savedVolume = this.savedVolume;
            // The record is cleared under the lock before touching audio, so two callers cannot
            // restore the same boost twice.
            this.boostToken = null;
            this.boostedStream = -1;
            this.savedVolume = -1;
        }
        try {
            AudioManager audioManager = null;
            if (this.context != null) {
                audioManager = (AudioManager)this.context.getSystemService("audio");
            }
            if (audioManager != null) {
                final int streamMaxVolume = audioManager.getStreamMaxVolume(boostedStream);
                // The saved level is clamped into 0 to the stream's current maximum.
                audioManager.setStreamVolume(boostedStream, Math.max(0, Math.min(savedVolume, streamMaxVolume)), 0);
            }
        }
        catch (Exception ex2) {
            ErrorLogger.logWarning(ex2, new StringBuilder("TTS stream restore failed: "), "TtsHelper");
        }
    }
}
