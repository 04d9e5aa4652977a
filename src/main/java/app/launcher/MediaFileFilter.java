/*
 * Accepts regular files whose names pass an image-or-video name check. type only chooses whose
 * check is used: 0, 1 and 2 use MainActivity's, while 3 and any other value use NavBarService's.
 */
package app.launcher;

import com.xy.launcher.MainActivity;
import com.xy.launcher.NavBarService;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;

public final class MediaFileFilter implements FileFilter {
    public final int type;

    public MediaFileFilter(int type) {
        this.type = type;
    }

    @Override // java.io.FileFilter
    public final boolean accept(File file) {
        switch (this.type) {
            case 0: {
                WeakReference reference = MainActivity.activityRef;
                // isFile is tested first, so directories are rejected before the name is looked
                // at. For example, a folder named clip.mp4 fails.
                return file.isFile() && MainActivity.isImageOrVideoFile(file.getName());
            }
            case 1: {
                WeakReference reference = MainActivity.activityRef;
                return file.isFile() && MainActivity.isImageOrVideoFile(file.getName());
            }
            case 2: {
                WeakReference reference = MainActivity.activityRef;
                return file.isFile() && MainActivity.isImageOrVideoFile(file.getName());
            }
            case 3: {
                NavBarService service = NavBarService.instance;
                return file.isFile() && NavBarService.isImageOrVideoFile(file.getName());
            }
            // Any type outside 0 to 3, negatives included, ends up here and behaves exactly like
            // 3.
            default: {
                NavBarService service = NavBarService.instance;
                return file.isFile() && NavBarService.isImageOrVideoFile(file.getName());
            }
        }
    }
}
