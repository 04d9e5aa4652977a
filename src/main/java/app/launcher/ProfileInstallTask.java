/*
 * Runs one of two static ProfileInstallerInitializer entry points on the stored context. Mode 0
 * calls ˏ, and any other mode calls Ͱ.
 */
package app.launcher;

import android.content.Context;

import androidx.profileinstaller.ProfileInstallerInitializer;

public final class ProfileInstallTask implements Runnable {
   public final int mode;

   public final Context context;

   public ProfileInstallTask(Context context, int mode) {
      this.mode = mode;
      this.context = context;
   }

   @Override
   public final void run() {
      Context context = this.context;
      switch (this.mode) {
         default:
            ProfileInstallerInitializer.Ͱ(context);
            break;
         case 0:
            ProfileInstallerInitializer.ˏ(context);
            break;
      }
   }
}
