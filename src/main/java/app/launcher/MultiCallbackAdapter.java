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

/**
 * One adapter for several callback types. Each method casts owner to the type it expects, so a
 * mismatched owner throws ClassCastException.
 */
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
        return InputConnectionCompat.ˋ((View) this.owner, compat, flags, bundle);
    }

    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        return BottomSheetDragHandleView.ˋ((BottomSheetDragHandleView) this.owner, view, arguments);
    }

    @Override
    public final void run(Canvas canvas) {
        // kind 2 draws through MaskableFrameLayout. Any other value is treated as a
        // NavigationView.
        int kind = this.kind;
        Object owner = this.owner;
        switch (kind) {
            case 2:
                MaskableFrameLayout.ˋ((MaskableFrameLayout) owner, canvas);
                return;
            default:
                NavigationView.ˋ((NavigationView) owner, canvas);
                return;
        }
    }

    @Override
    public final void onVisibleIdsChanged(ArrayList list) {
        VehicleControlManager panel = (VehicleControlManager) this.owner;
        int[] ids = VehicleControlManager.controlIds;
        // The order matters. The new ids are saved and items rebuilt before the adapter redraws,
        // and states are queried last for the refreshed set.
        panel.saveVisibleIds(list);
        panel.refreshItems();
        RecyclerView recycler = panel.recyclerView;
        if (recycler != null && recycler.getAdapter() != null) {
            recycler.getAdapter().notifyDataSetChanged();
        }
        panel.queryInitialStates();
    }

    /**
     * Drops late bitmaps if the activity is destroyed, the bitmap is null or recycled, or the user
     * has moved off page i.
     */
    public final void applyBitmapToPage(Bitmap bitmap, int i) {
        MainActivity activity = (MainActivity) this.owner;
        if (!activity.destroyed && bitmap != null && !bitmap.isRecycled()) {
            ViewPager2 pager = activity.wallpaperPager;
            if (pager != null && pager.getCurrentItem() == i) {
                activity.applyBlurBackground(bitmap, true);
            }
        }
    }
}
