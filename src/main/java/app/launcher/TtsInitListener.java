/*
 * Handles the TextToSpeech init result for a TtsHelper. On success it sets Chinese, applies the
 * audio attributes, installs a SpeechProgressListener and takes any queued text. On failure it
 * shuts down and drops the engine and discards the queued text.
 */
package app.launcher;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

/** TTS init callback: sets the language and speaks text queued before init finished. */
public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final TtsHelper helper;
    public TtsInitListener(TtsHelper h) { this.helper = h; }

    @Override
    public void onInit(int status) {
        TtsHelper th = helper;
        String pending = null;
        // Every helper state change happens under the helper's lock, and the nested block
        // re-enters the same lock without blocking. speakNow is called only after the lock has
        // been released.
        synchronized (th) {
            th.initStarted = false;
            if (status == TextToSpeech.SUCCESS && th.tts != null) {
                th.tts.setLanguage(Locale.CHINESE);
                th.applyAudioAttributes();
                synchronized (th) {
                    if (th.tts != null) {
                        th.tts.setOnUtteranceProgressListener(new SpeechProgressListener(th));
                    }
                }
                pending = th.pendingText;
                th.pendingText = null;
            } else {
                FileLogger.warn("TtsHelper", "TTS init failed: " + status);
                if (th.tts != null) {
                    th.tts.shutdown();
                    th.tts = null;
                }
                th.pendingText = null;
            }
        }
        if (pending != null) {
            th.speakNow(pending);
        }
    }
}
