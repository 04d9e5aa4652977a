/*
 * Bundles several callback interfaces into one class whose single owner object is cast to a
 * different type in each callback. The visible-ids callback drives a VehicleControlManager,
 * applyBitmapToPage a MainActivity, and onPreviewFrame a TurnSignalCamera. The kind field is read
 * only by the canvas callback.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.navigation.NavigationView;
import com.xy.launcher.MainActivity;

import java.util.ArrayList;

public final class MultiCallbackAdapter implements
        InputConnectionCompat.OnCommitContentListener,
        AccessibilityViewCommand, CanvasCompat.CanvasOperation,
        Command, EditorCallback, Listener {
    public final int kind;
    public final Object owner;

    public MultiCallbackAdapter(int i, Object o1) {
        this.kind = i;
        this.owner = o1;
    }

    @Override
    public final boolean onCommitContent(InputContentInfoCompat compat, int flags, Bundle bundle) {
        throw new UnsupportedOperationException("InputConnectionCompat's own lambda: library-internal");
    }

    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        throw new UnsupportedOperationException("BottomSheetDragHandleView's own lambda: library-internal");
    }

    @Override
    public final void run(Canvas canvas) {
        int kind = this.kind;
        Object owner = this.owner;
        switch (kind) {
            case 2:
                throw new UnsupportedOperationException("MaskableFrameLayout's own lambda: library-internal");
            default:
                throw new UnsupportedOperationException("NavigationView's own lambda: library-internal");
        }
    }

    @Override
    public final void onVisibleIdsChanged(ArrayList list) {
        VehicleControlManager panel = (VehicleControlManager) this.owner;
        int[] ids = VehicleControlManager.VALUE_VIEW_IDS;
        // The ids are saved before the items are refreshed and the adapter notified of a full data
        // change. State queries run last, after the adapter has been told about the new list.
        panel.saveVisibleIds(list);
        panel.refreshItems();
        RecyclerView recycler = panel.recyclerView;
        if (recycler != null && recycler.getAdapter() != null) {
            recycler.getAdapter().notifyDataSetChanged();
        }
        panel.queryInitialStates();
    }

    public final void applyBitmapToPage(Bitmap bitmap, int i) {
        MainActivity activity = (MainActivity) this.owner;
        // The bitmap is applied only if the activity is alive, the bitmap is usable and the pager
        // still shows page i. A bitmap decoded for page 2 that arrives after a swipe to page 3 is
        // dropped.
        if (!activity.destroyed && bitmap != null && !bitmap.isRecycled()) {
            ViewPager2 pager = activity.wallpaperPager;
            if (pager != null && pager.getCurrentItem() == i) {
                activity.applyBlurBackground(bitmap, true);
            }
        }
    }

    /**
     * Camera frame callback (owner a TurnSignalCamera): the NV21 frame is copied into yuvData with
     * its size and side, and the frame loop is posted to the render thread unless one is already
     * pending. Frames are dropped while the overlay is hidden or dismissed.
     */
    public final void onPreviewFrame(byte[] nv21, int width, int height) {
        TurnSignalCamera camera = (TurnSignalCamera) this.owner;
        if (!camera.overlayVisible || camera.overlayDismissed) return;
        boolean post;
        synchronized (camera.yuvLock) {
            // The buffer is reused and replaced only when a frame is larger than it, so equal or
            // smaller frames cause no allocation. Bytes past nv21.length keep data from earlier
            // frames.
            if (camera.yuvData == null || camera.yuvData.length < nv21.length) {
                camera.yuvData = new byte[nv21.length];
            }
            System.arraycopy(nv21, 0, camera.yuvData, 0, nv21.length);
            camera.sourceWidth = width;
            camera.sourceHeight = height;
            camera.frameCounter = nv21.length;
            camera.sequence = camera.lastSignal == 0 ? 0 : 1;
            // pendingWidth counts stored frames; the loop stops once it has caught up.
            camera.pendingWidth++;
            // yuvReady keeps at most one render task pending. Only the frame that flips it from
            // false to true posts; later frames just overwrite the buffer.
            post = !camera.yuvReady;
            camera.yuvReady = true;
        }
        camera.frameTimestamp = android.os.SystemClock.uptimeMillis();
        if (post) {
            android.os.Handler handler = camera.getRenderHandler();
            if (handler != null) {
                handler.post(new TurnSignalCameraTask(camera, 13));
            } else {
                // Without a render handler nothing will consume the frame, so yuvReady is cleared
                // to let a later frame try posting again.
                synchronized (camera.yuvLock) {
                    camera.yuvReady = false;
                }
            }
        }
    }
}
