/*
 * Shows a full-screen item editor with a title, a draggable grid and a done button. The panel
 * attaches into container when that field is set, otherwise as an accessibility-overlay window
 * through windowManager. show inflates and attaches a fresh view once, guarded by shown. The done
 * button copies the non-null items, starts hideAnimated, then calls onItemsChanged and onDismiss.
 * hideAnimated fades the panel out before dismiss detaches it and resets the state. container must
 * keep the same value between show and dismiss, because dismiss reads it again to decide how to
 * detach.
 */
package app.launcher;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.xy.launcher.MainActivity;

import java.util.ArrayList;

public final class ItemEditorPanel {
    /** Container for the editor; used instead of the WindowManager when set */
    public ViewGroup container;
    public View editorView;
    /**
     * Set only after a successful attach and cleared by dismiss; while it is true, further show
     * calls are ignored.
     */
    public boolean shown = false;
    /** Bottom inset (e.g. nav bar height) kept free below the editor */
    public int bottomInset = 0;
    public final Context context;
    public final WindowManager windowManager;

    public ItemEditorPanel(Context context, WindowManager windowManager) {
        new Handler(Looper.getMainLooper());
        this.context = context;
        this.windowManager = windowManager;
    }

    public void show(String title, ArrayList items,
             EditorCallback callback, int maxSlots, int columns) {
        // A second call while the editor is open drops its title, items and callback.
        if (shown) return;
        boolean dark = ThemeColors.isLightMode(context);

        // Inflated under Theme_NavDemo with no parent; the layout params are supplied later, when
        // the view is attached.
        ContextThemeWrapper themedContext = new ContextThemeWrapper(context,
            AppResources.Theme_NavDemo);
        int layoutResId = LayoutResources.dialog_item_editor;
        editorView = LayoutInflater.from(themedContext)
            .inflate(layoutResId, null, false);
        View panelView = editorView.findViewById(ViewIds.editor_panel);
        if (panelView != null) {
            // Add status bar height to panel padding
            int statusBarHeight = 0;
            // The status bar height is added to the top padding so the content starts below the
            // status bar. The view is inflated fresh on each show, so the extra padding never
            // accumulates.
            int statusBarId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (statusBarId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(statusBarId);
            }
            panelView.setPadding(
                panelView.getPaddingLeft(),
                panelView.getPaddingTop() + statusBarHeight,
                panelView.getPaddingRight(),
                panelView.getPaddingBottom());

            // Background: blur drawable if available, plain theme color otherwise
            int bgColor = ThemeColors.panelStroke(dark);
            // blurBackgroundFor can return null. In that case the panel gets the plain color,
            // pending MainActivity updates are cancelled if an instance exists, and the same color
            // is applied again 500 ms later.
            RoundedBitmapDrawable blurBg = DrawableFactory.blurBackgroundFor(bgColor, 0f, panelView);
            if (blurBg != null) {
                panelView.setBackground(blurBg);
            } else {
                MainActivity mainActivity = MainActivity.getInstance();
                if (mainActivity != null) mainActivity.cancelPendingUpdates();
                panelView.setBackgroundColor(bgColor);
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    panelView.setBackgroundColor(bgColor);
                }, 500);
            }
        }

        TextView titleView = (TextView) editorView.findViewById(ViewIds.editor_title);
        titleView.setText(title);
        titleView.setTextColor(ThemeColors.textColor(dark));

        // Tint the panel's second child
        View windowRoot = editorView.findViewById(ViewIds.editor_panel);
        // The tint is applied only when the panel is a ViewGroup with at least two children.
        if (windowRoot instanceof ViewGroup && ((ViewGroup) windowRoot).getChildCount() > 1) {
            ((ViewGroup) windowRoot).getChildAt(1).setBackgroundColor(ThemeColors.scrimColor(dark));
        }

        TextView hint = (TextView) editorView.findViewById(ViewIds.tv_editor_hint);
        if (hint != null) hint.setTextColor(ThemeColors.hintColor(dark));

        RecyclerView rv = (RecyclerView) editorView.findViewById(ViewIds.rv_editor_items);
        // The caller sets the column count; maxSlots goes to EditorGridAdapter.
        rv.setLayoutManager(new GridLayoutManager(themedContext, columns));
        EditorGridAdapter adapter = new EditorGridAdapter(
                maxSlots, dark, items);
        rv.setAdapter(adapter);

        ItemTouchHelper touchHelper = new ItemTouchHelper(
                new DragSwipeCallback(items, adapter));
        touchHelper.attachToRecyclerView(rv);
        // A long press on an item starts a drag through this helper (DragLongClickListener); a
        // click toggles the item.
        adapter.clickHandler = new MultiCallbackAdapter(9, touchHelper);

        TextView doneBtn = (TextView) editorView.findViewById(ViewIds.btn_editor_done);
        doneBtn.setText("完成");
        doneBtn.setTextColor(ThemeColors.backgroundColor(dark));
        doneBtn.setOnClickListener(v2 -> {
            // Disabling the button on the first tap stops a second tap from delivering the result
            // twice during the fade-out.
            if (!v2.isEnabled()) return;
            v2.setEnabled(false);
            ArrayList result = new ArrayList();
            // Null entries are dropped, and the result is a new list, so later changes to items do
            // not reach the callback.
            for (Object item : items) {
                if (item != null) result.add(item);
            }
            // The fade-out runs before the callbacks, so the callbacks fire while the view is
            // still attached; it is removed about 150 ms later.
            hideAnimated();
            if (callback != null) {
                callback.onItemsChanged(result);
                callback.onDismiss();
            }
        });

        try {
            // Add to container (if available) or directly to WindowManager
            if (container != null) {
                // The container is cleared first so the editor is its only child, and the bottom
                // margin keeps bottomInset free.
                container.removeAllViews();
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
                lp.bottomMargin = bottomInset;
                container.addView(editorView, lp);
                container.setVisibility(View.VISIBLE);
            } else {
                // Calculate available height: screen height minus bottom inset
                int windowHeight = WindowManager.LayoutParams.MATCH_PARENT;
                if (bottomInset > 0) {
                    Point screenSize = new Point();
                    try { windowManager.getDefaultDisplay().getRealSize(screenSize); } catch (Throwable ignored) {}
                    if (screenSize.y > bottomInset) {
                        windowHeight = screenSize.y - bottomInset;
                    }
                }
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    windowHeight,
                    WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
                lp.gravity = Gravity.TOP | Gravity.START;
                windowManager.addView(editorView, lp);
            }
            // If the attach throws, shown stays false and editorView keeps the inflated view.
            shown = true;

            // Fade the panel in
            if (panelView != null) {
                panelView.setAlpha(0f);
                panelView.animate().alpha(1f).setDuration(200).start();
            }
        } catch (Exception e) {
            // A failed attach is only logged; the callback is never told.
            FileLogger.warn("ItemEditor", "Failed to show editor", e);
        }
    }

    /**
     * dismiss can be called more than once: removal errors are swallowed, and editorView and shown
     * are always reset.
     */
    public void dismiss() {
        try {
            if (editorView != null) {
                if (container != null) {
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                } else {
                    windowManager.removeView(editorView);
                }
            }
        } catch (Exception ignored) {}
        editorView = null;
        shown = false;
    }

    public void hideAnimated() {
        // Does nothing when the editor is not showing.
        if (!shown || editorView == null) return;
        View panelView = editorView.findViewById(ViewIds.editor_panel);
        if (panelView != null) {
            // The view stays attached until the 150 ms fade ends, and dismiss runs then.
            panelView.animate().alpha(0f).setDuration(150)
                .withEndAction(this::dismiss).start();
        } else {
            dismiss();
        }
    }
}
