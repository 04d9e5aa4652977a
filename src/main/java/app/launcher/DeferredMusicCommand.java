/*
 * Runs a queued music command once the manager has a media controller. It refreshes sessions first
 * and, while no controller appears, re-posts itself on the main handler every 800 ms. Whether the
 * command runs, fails or the retries run out, it clears the manager's pending command and retry
 * count.
 */
package app.launcher;

public final class DeferredMusicCommand implements Runnable {
   public final MusicControlManager musicManager;
   public final Runnable command;

   public DeferredMusicCommand(MusicControlManager musicManager, MusicControlTask command) {
      this.musicManager = musicManager;
      this.command = command;
   }

   @Override
   public final void run() {
      this.musicManager.refreshSessions();
      if (this.musicManager.controller != null) {
         try {
            this.command.run();
         } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("Auto command failed: "), "MusicCtrlMgr");
         }
      } else {
         this.musicManager.unusedCount++;
         // The count goes from 1 to 7 with a re-post each time, and the eighth miss falls through
         // to the reset, so the command is dropped about 5.6 s after the first try.
         if (this.musicManager.unusedCount < 8) {
            this.musicManager.mainHandler.postDelayed(this, 800L);
            return;
         }
      }
      this.musicManager.pendingRunnable = null;
      this.musicManager.unusedCount = 0;
   }
}
