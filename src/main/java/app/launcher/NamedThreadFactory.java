/*
 * Creates threads for background executors, naming and configuring each by kind. Kinds 0, 3 and 4
 * make daemon threads, which do not keep the JVM from exiting. Kinds 1 and 2 drop to priority 1,
 * the lowest Java thread priority, so they are scheduled behind normal-priority work. Kind 6 is
 * both daemon and lowest priority. Kind 5 defers to CoreServiceClient, and kinds 7, 8 and all
 * others make threads with only a name.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.view.animation.PathInterpolator;

import com.xy.launcher.CoreService;
import com.xy.launcher.MainActivity;
import com.xy.launcher.ipc.CoreServiceClient;

import java.lang.ref.WeakReference;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.kind) {
            case 0:
                boolean enabled = CoreService.enabled;
                Thread thread = new Thread(runnable, "CoreService-Scheduler");
                thread.setDaemon(true);
                return thread;
            case 1:
                WeakReference reference = MainActivity.activityRef;
                Thread thread0 = new Thread(runnable, "BarBlur");
                thread0.setPriority(1);
                return thread0;
            case 2:
                Bitmap bitmap = WallpaperAdapter.currentBitmap;
                Thread thread1 = new Thread(runnable, "WallpaperDecode");
                thread1.setPriority(1);
                return thread1;
            case 3:
                ThreadPoolExecutor executor = AdbCmdTools.commandExecutor;
                Thread thread2 = new Thread(runnable, "CmdTools-AdbStatus");
                thread2.setDaemon(true);
                return thread2;
            case 4:
                ThreadPoolExecutor executor1 = AdbCmdTools.commandExecutor;
                Thread thread3 = new Thread(runnable, "CmdTools-Thread");
                thread3.setDaemon(true);
                return thread3;
            case 5:
                // Thread creation for this kind, including name and flags, is left entirely to
                // CoreServiceClient.newIoThread.
                return CoreServiceClient.newIoThread(runnable);
            case 6:
                Thread thread6 = new Thread(runnable, "AlbumArtLoader");
                thread6.setDaemon(true);
                thread6.setPriority(1);
                return thread6;
            case 7:
                PathInterpolator interpolator = QuickSettingsManager.enterInterpolator;
                // Threads made with only a name inherit the creating thread's daemon status and
                // priority, as the Thread constructor copies both.
                return new Thread(runnable, "QSState");
            case 8:
                PathInterpolator interpolator1 = QuickSettingsManager.enterInterpolator;
                return new Thread(runnable, "QSIO");
            default:
                int[] ids = VehicleControlManager.VALUE_VIEW_IDS;
                return new Thread(runnable, "ActionCmd");
        }
    }
}
