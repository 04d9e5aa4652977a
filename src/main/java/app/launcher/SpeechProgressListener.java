/*
 * Forwards text-to-speech progress to TtsHelper, restoring the stream volume for the utterance id
 * when an utterance finishes, fails or is stopped. Start is ignored, so each of those three
 * endings triggers the restore.
 */
package app.launcher;

import android.speech.tts.UtteranceProgressListener;

public final class SpeechProgressListener extends UtteranceProgressListener {
   public final TtsHelper listener;

   public SpeechProgressListener(TtsHelper listener) {
      this.listener = listener;
   }

   @Override
   public final void onDone(String utteranceId) {
      this.listener.restoreStreamVolume(utteranceId);
   }

   @Override
   public final void onError(String utteranceId) {
      this.listener.restoreStreamVolume(utteranceId);
   }

   @Override
   public final void onStart(String utteranceId) {
   }

   @Override
   public final void onStop(String utteranceId, boolean interrupted) {
      this.listener.restoreStreamVolume(utteranceId);
   }
}
