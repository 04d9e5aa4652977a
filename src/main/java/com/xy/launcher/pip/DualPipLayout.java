/*
 * Lays out two panels side by side in a ConstraintLayout with a divider between them. The user can
 * drag the divider to resize the panels, tap it to toggle a controls view, or swap the panels with
 * a slide animation. A press at the divider is intercepted and becomes a drag once it moves
 * horizontally past the touch slop; each later MOVE adds to pendingDragDelta, and a Choreographer
 * frame callback (frameCallback) applies it through resizePanels. On lift, leftover delta is
 * applied, the panel order and width ratio are saved to SharedPreferences, and the manager reached
 * through the drag listener resizes its virtual display. The listeners are cast to ImageDeliverer
 * or OwnedViewCallback when used, so they must be instances of those types.
 */
package com.xy.launcher.pip;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.launcher.DispatchRunnable;
import app.launcher.ThemeColors;
import app.launcher.ImageDeliverer;
import app.launcher.PipLayoutTask;
import app.launcher.ViewIds;
import app.launcher.PipFrameCallback;
import app.launcher.PipDividerClickListener;
import app.launcher.BitmapCallback;
import app.launcher.ErrorLogger;
import app.launcher.ImageResultListener;
import app.launcher.PiPManager;
import app.launcher.PixelCopyListener;
import app.launcher.RoundOutlineProvider;
import app.launcher.OwnedViewCallback;

/**
 * Split-panel PiP layout: a ConstraintLayout holding two panels with a
 * draggable divider between them.
 *
 * Supports:
 * - Horizontal panel order: normal or swapped
 * - Touch drag on the divider to redistribute the panel widths
 * - Animated swap of the two panels
 */
public class DualPipLayout extends ConstraintLayout {

    // ===== Constants =====
    public static final int STATE_IDLE       = 0;

    // ===== State =====
    public View leftPanel;      // First panel (at the left unless swapped)
    public View rightPanel;     // Second panel (at the right unless swapped)
    /**
     * When true, the constraints put rightPanel at the start and leftPanel at the end.
     * isOnDivider, resizePanels, animateSwap and the tap test all flip their arithmetic on this
     * flag, and it is persisted under KEY_PANELS_SWAPPED.
     */
    public boolean panelsSwapped = false;
    /**
     * 4 dp in pixels, set in initDimensions; twice this value is used as the divider's width
     * whenever the divider view measures zero.
     */
    public int dividerWidth;

    // ===== Touch / Drag =====
    public BitmapCallback dragStateListener;
    /**
     * Read only in animateSwap, where it is cast to ImageDeliverer to reach the PiP manager whose
     * video surface gets covered during the slide.
     */
    public ImageResultListener swapListener;
    /**
     * True from startDrag until the next UP or CANCEL; while it is set, onInterceptTouchEvent
     * takes every event away from the children.
     */
    public boolean dragging = false;
    // True once the current press has turned into an actual drag.
    public boolean dragSettled = false;
    /**
     * Anchor that each drag delta is measured from; every MOVE re-anchors it, so deltas are
     * incremental, e.g. moves at 100, 104 and 110 yield 4 and then 6.
     */
    public float dragStartX;
    // Set on ACTION_DOWN at the divider; cleared when the press ends or is given up.
    public boolean pressPending = false;
    // Press-start position, used to tell a drag from a tap near the divider.
    public float downX;
    /**
     * Compared against later y values; vertical travel beyond twice dragThreshold abandons the
     * press.
     */
    public float downY;
    // Delayed task posted on DOWN at the divider; cancelled on up/cancel or when a drag starts.
    public PipLayoutTask pendingLongPress;

    // Panel widths from the last resize, or -1.
    public int cachedLeftWidth = -1;
    /**
     * resizePanels reads these in preference to getWidth(), so successive deltas build on the last
     * requested widths rather than on widths that may not have been laid out yet. Both are reset
     * to -1 when a drag ends.
     */
    public int cachedRightWidth = -1;
    /**
     * Turns a pending divider press into a drag. The long-press task is removed so it cannot fire
     * mid-drag, both drag flags are set, and lastFrameTime is zeroed so frame timing starts
     * afresh. The drag listener's owner is told to mark a restore as pending, detach its layout
     * listener and show its placeholder. Haptic feedback happens only when allowHaptic is true;
     * onTouchEvent passes false.
     */
    public final void startDrag(float x, boolean allowHaptic) {
        // Cancel pending long-press before becoming an actual drag.
        if (pendingLongPress != null) {
            removeCallbacks(pendingLongPress);
            pendingLongPress = null;
        }
        dragSettled = true;
        dragging = true;
        dragStartX = x;
        lastFrameTime = 0;
        // Tell the PiP manager a drag has started
        if (dragStateListener != null) {
            // If the listener is not an ImageDeliverer, this cast throws ClassCastException.
            ImageDeliverer d = (ImageDeliverer) dragStateListener;
            d.owner.restorePending = true;
            d.owner.detachLayoutListener();
            d.owner.showPlaceholder();
        }
        if (allowHaptic) {
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
    }

    /**
     * Latest x of a press that has not yet turned into a drag.
     */
    public float lastTouchX;

    public void setOnDividerClickListener(PipDividerClickListener listener) {
        this.dividerClickListener = listener;
    }

    public void setOnDragStateChangedListener(BitmapCallback listener) {
        this.dragStateListener = listener;
    }

    // ===== Constructors =====

    public DualPipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimensions();
    }

    public DualPipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimensions();
    }

    /**
     * Converts the dp sizes to pixels with the display density. For example, at density 2.75 the
     * 164 dp minimum panel width becomes 451 px, and the 18 dp divider hit half-width becomes
     * (int) 49.5 = 49 px. It also clips the layout to its outline and posts a PipLayoutTask to the
     * view's message queue.
     */
    public final void initDimensions() {
        float density = getResources().getDisplayMetrics().density;
        dividerWidth = (int) (4 * density);
        minPanelWidth = (int) (164 * density);
        // Half-width of the touch zone around the divider centre, used by isOnDivider.
        dragThreshold = (int) (18 * density);
        // Half-width of the band in which an undragged UP counts as a divider tap; it is narrower
        // than the dragThreshold zone.
        clickTolerance = (int) (14 * density);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        setOutlineProvider(new RoundOutlineProvider(this, 12 * density, 1));
        setClipToOutline(true);
        post(new PipLayoutTask(this, 1));
    }

    /** Set the listener used while the panels are swapped. */
    public void setOnSwapListener(ImageResultListener listener) {
        this.swapListener = listener;
    }

    // ===== Touch handling =====

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragging) return true; // Always intercept once dragging
        // A DOWN inside the divider zone is taken at once, so the press goes straight to
        // onTouchEvent instead of to the panel underneath.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isOnDivider(ev.getX())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // On DOWN at the divider, a pending press and a long-press are set up. A MOVE either feeds
        // a running drag, promotes the press to a drag, or abandons it on vertical travel. UP or
        // CANCEL finishes a drag, treats an unmoved UP as a divider tap, or clears the state.
        float x = ev.getX();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isOnDivider(x)) {
                    dragStartX = x;
                    downX = x;
                    downY = ev.getY();
                    lastTouchX = x;
                    pressPending = true;
                    dragSettled = false;
                    // Schedule long-press; any actual drag or up/cancel will cancel it.
                    pendingLongPress = new PipLayoutTask(this, 0);
                    // The long-press runs after 260 ms unless a drag starts or the press ends
                    // first; both of those paths remove it.
                    postDelayed(pendingLongPress, 260L);
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // A settled drag only accumulates motion, and the frame callback applies it, so
                // many MOVEs within one frame cost a single resize. frameCallbackPosted keeps at
                // most one callback queued.
                if (dragging && dragSettled) {
                    // Actual drag: compute delta
                    float dx = x - dragStartX;
                    dragStartX = x;
                    if (dx != 0f) {
                        pendingDragDelta += dx;
                        if (!frameCallbackPosted) {
                            frameCallbackPosted = true;
                            Choreographer.getInstance().postFrameCallback(frameCallback);
                        }
                    }
                    return true;
                }
                if (pressPending && !dragSettled) {
                    lastTouchX = x;
                    // Horizontal movement past the touch slop starts a drag;
                    // large vertical movement gives up the press.
                    float mvDx = x - downX;
                    float mvDy = ev.getY() - downY;
                    // A drag starts only when horizontal travel exceeds both the touch slop and
                    // the vertical travel. With a slop of 24 px, moving 30 px right and 10 px down
                    // starts a drag, while 20 px right does not.
                    if (Math.abs(mvDx) > touchSlop && Math.abs(mvDx) > Math.abs(mvDy)) {
                        // Start drag
                        startDrag(x, false);
                        dragStartX = x; // re-anchor: avoid jump due to slop consumed
                        // The distance already travelled within the slop is added as the first
                        // delta, so the divider catches up with the finger instead of lagging
                        // behind by the slop.
                        pendingDragDelta += mvDx;
                        if (!frameCallbackPosted) {
                            frameCallbackPosted = true;
                            Choreographer.getInstance().postFrameCallback(frameCallback);
                        }
                        return true;
                    } else if (Math.abs(mvDy) > dragThreshold * 2) {
                        // Vertical travel beyond twice dragThreshold (36 dp) abandons the press:
                        // the long-press is removed, and later MOVEs fall through to the
                        // superclass.
                        if (pendingLongPress != null) { removeCallbacks(pendingLongPress); pendingLongPress = null; }
                        pressPending = false;
                        return super.onTouchEvent(ev);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Always cancel the pending long-press runnable on lift/cancel.
                if (pendingLongPress != null) { removeCallbacks(pendingLongPress); pendingLongPress = null; }
                if (dragging) {
                    // Apply any buffered dx before clearing state
                    if (frameCallbackPosted) {
                        Choreographer.getInstance().removeFrameCallback(frameCallback);
                        frameCallbackPosted = false;
                        // Delta gathered since the last frame would be lost when the callback is
                        // removed, so it is applied synchronously here.
                        float leftover = pendingDragDelta;
                        pendingDragDelta = 0;
                        if (leftover != 0f) {
                            resizePanels(leftover);
                        }
                    }
                    dragging = false;
                    dragSettled = false;
                    pressPending = false;
                    // Clearing the cache makes the next drag start from the panels' laid-out
                    // widths.
                    cachedLeftWidth = -1;
                    cachedRightWidth = -1;
                    lastFrameTime = 0;
                    if (leftPanel != null) { leftPanel.setLayerType(View.LAYER_TYPE_NONE, null); }
                    if (rightPanel != null) { rightPanel.setLayerType(View.LAYER_TYPE_NONE, null); }
                    savePanelState();
                    // Drag complete — resize the virtual display and reapply the PiP UI backgrounds
                    if (dragStateListener != null) {
                        // Ending a drag undoes startDrag's notice: the restore flag is cleared,
                        // and the manager resizes its virtual display to the video container's
                        // current size, hides its placeholder and reapplies blur backgrounds for
                        // the current light or dark theme.
                        ImageDeliverer d = (ImageDeliverer) dragStateListener;
                        d.owner.restorePending = false;
                        if (d.owner.virtualDisplay != null && d.owner.videoContainer != null) {
                            d.owner.resizeVirtualDisplay(d.owner.videoContainer.getWidth(), d.owner.videoContainer.getHeight(), true);
                        }
                        if (d.owner.placeholderLayout != null) { d.owner.placeholderLayout.setVisibility(View.GONE); }
                        // Reload blur backgrounds
                        if (d.owner.pipRootView != null) {
                            boolean dark = !ThemeColors.isLightMode(d.owner.appContext);
                            d.owner.applyBlurBackgrounds(d.owner.pipRootView, dark);
                        }
                    }
                    return true;
                }
                // An UP that never became a drag counts as a divider tap only if it lands strictly
                // within clickTolerance of the gap centre. For example, with the centre at 500 px
                // and a tolerance of 38 px (14 dp at density 2.75), x must lie between 462 and
                // 538.
                if (pressPending && !dragSettled && ev.getAction() == MotionEvent.ACTION_UP) {
                    pressPending = false;
                    if (leftPanel != null) { leftPanel.setLayerType(View.LAYER_TYPE_NONE, null); }
                    if (rightPanel != null) { rightPanel.setLayerType(View.LAYER_TYPE_NONE, null); }
                    if (dividerClickListener != null) {
                        boolean divClick = false;
                        if (leftPanel != null && rightPanel != null) {
                            // The gap centre is the midpoint between the right edge of the panel
                            // shown first and the left edge of the other panel, so it follows
                            // panelsSwapped.
                            int gapCenter = panelsSwapped ? (rightPanel.getRight() + leftPanel.getLeft()) / 2 : (leftPanel.getRight() + rightPanel.getLeft()) / 2;
                            divClick = x > gapCenter - clickTolerance && x < gapCenter + clickTolerance;
                        }
                        if (divClick) {
                            // The click listener must be an OwnedViewCallback; its owner, view,
                            // action array and background view are read directly from its fields.
                            OwnedViewCallback callback = (OwnedViewCallback) dividerClickListener;
                            PiPManager owner = callback.owner;
                            View controls = callback.view;
                            Handler handler = owner.mainHandler;
                            Runnable[] actions = callback.actions;
                            View backgroundView = callback.backgroundView;
                            // Toggle the view; while shown, actions[0] runs after 3 s
                            if (controls.getVisibility() == View.VISIBLE) {
                                // Hiding the controls cancels the pending actions[0], stops the
                                // owner's scroll controller and shows the background view in place
                                // of the controls.
                                handler.removeCallbacks(actions[0]);
                                owner.scrollController.stop();
                                controls.setVisibility(View.GONE);
                                backgroundView.setVisibility(View.VISIBLE);
                            } else {
                                backgroundView.setVisibility(View.GONE);
                                controls.setVisibility(View.VISIBLE);
                                handler.postDelayed(actions[0], 3000L);
                            }
                        }
                    }
                    return true;
                }
                {
                    // This block is reached on CANCEL of an undragged press, and on any UP or
                    // CANCEL with no press at all. A queued frame callback and any buffered delta
                    // are discarded here, not applied.
                    pressPending = false;
                    if (frameCallbackPosted) {
                        Choreographer.getInstance().removeFrameCallback(frameCallback);
                        frameCallbackPosted = false;
                    }
                    pendingDragDelta = 0;
                    lastFrameTime = 0;
                    if (leftPanel != null) { leftPanel.setLayerType(View.LAYER_TYPE_NONE, null); }
                    if (rightPanel != null) { rightPanel.setLayerType(View.LAYER_TYPE_NONE, null); }
                }
                break;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Hit-tests x against a band of dragThreshold on either side of the gap centre, with exclusive
     * bounds. For example, edges at 480 and 491 give a centre of 485 (integer division), and with
     * a 49 px threshold x must lie in (436, 534). Returns false until both panels are set.
     */
    public final boolean isOnDivider(float x) {
        if (leftPanel == null || rightPanel == null) return false;
        int dividerCenter;
        if (panelsSwapped) {
            // Layout: [rightPanel] [divider] [leftPanel]
            int rightEdge = rightPanel.getRight();
            int leftStart = leftPanel.getLeft();
            dividerCenter = (rightEdge + leftStart) / 2;
            return x > dividerCenter - dragThreshold && x < dividerCenter + dragThreshold;
        } else {
            // Layout: [leftPanel] [divider] [rightPanel]
            int leftEdge = leftPanel.getRight();
            int rightStart = rightPanel.getLeft();
            dividerCenter = (leftEdge + rightStart) / 2;
            return x > dividerCenter - dragThreshold && x < dividerCenter + dragThreshold;
        }
    }

    // ===== Resize logic =====

    public int minPanelWidth;
    public int dragThreshold;
    public int clickTolerance;
    public int touchSlop;
    /** Divider click listener for toggling scroll control. */
    public PipDividerClickListener dividerClickListener;
    /** True while an animated swap is in flight. */
    public boolean swapAnimating = false;
    // Cumulative dx not yet applied by a pending frame callback.
    public float pendingDragDelta;
    /**
     * Guards against posting frameCallback more than once per frame; it is cleared wherever the
     * callback is removed.
     */
    public boolean frameCallbackPosted = false;
    // Timestamp of the previous drag frame.
    public long lastFrameTime = 0;
    /**
     * The single Choreographer callback posted during drags. It is created once, so the same
     * instance can later be removed.
     */
    public final PipFrameCallback frameCallback = new PipFrameCallback(this);


    /**
     * Moves the divider by dx pixels by giving both panels exact widths. The available width is
     * the layout width minus padding and minus the divider, or twice dividerWidth while the
     * divider is unmeasured. Starting widths come from the cache or the views and are rescaled to
     * fill that width. dx is then added to the panel shown first and taken from the other; both
     * are clamped to minPanelWidth, and the pair always sums to the available width.
     */
    public final void resizePanels(float dx) {
        View leftPanel = this.leftPanel;
        View rightPanel = this.rightPanel;
        if (leftPanel == null || rightPanel == null) return;

        View dividerView = findViewById(ViewIds.pip_divider);
        int availableForPanels = getWidth() - getPaddingLeft() - getPaddingRight();
        if (dividerView == null) return;
        int actualDivider = dividerView.getWidth();
        availableForPanels -= (actualDivider > 0 ? actualDivider : (dividerWidth * 2));

        // Returns before touching the panels when padding and the divider leave no width, e.g.
        // before the first measure.
        if (availableForPanels <= 0) return;

        int leftPanelWidth = cachedLeftWidth > 0 ? cachedLeftWidth : leftPanel.getWidth();
        int rightPanelWidth = cachedRightWidth > 0 ? cachedRightWidth : rightPanel.getWidth();

        int currentTotal = leftPanelWidth + rightPanelWidth;
        // Panels that are not yet laid out are split evenly, with the odd pixel going right; e.g.
        // 901 px gives 450 and 451.
        if (currentTotal <= 0) {
            leftPanelWidth = availableForPanels / 2;
            rightPanelWidth = availableForPanels - leftPanelWidth;
        } else if (currentTotal != availableForPanels) {
            // Scale the current widths to the available space.
            long scaledLeft = Math.round((double) leftPanelWidth / currentTotal * availableForPanels);
            leftPanelWidth = (int) scaledLeft;
            rightPanelWidth = availableForPanels - leftPanelWidth;
        }

        // Horizontal drag regardless of panel order
        int newLeftWidth, newRightWidth;
        // The cast truncates toward zero, e.g. 3.7 becomes 3 and -3.7 becomes -3.
        int step = (int) dx;
        // When the panels are swapped, leftPanel sits on the right, so a rightward drag (positive
        // dx) shrinks it.
        if (panelsSwapped) {
            newLeftWidth = leftPanelWidth - step;
            newRightWidth = rightPanelWidth + step;
        } else {
            newLeftWidth = leftPanelWidth + step;
            newRightWidth = rightPanelWidth - step;
        }

        // The left side is clamped first and the right side second, so when less than twice
        // minPanelWidth is available, the right panel keeps the minimum. For example, 800 px
        // available with a 451 px minimum ends at 349 left and 451 right.
        if (newLeftWidth < minPanelWidth) {
            newLeftWidth = minPanelWidth;
            newRightWidth = availableForPanels - newLeftWidth;
        }
        if (newRightWidth < minPanelWidth) {
            newRightWidth = minPanelWidth;
            newLeftWidth = availableForPanels - newRightWidth;
        }
        if (newLeftWidth + newRightWidth != availableForPanels) {
            newRightWidth = availableForPanels - newLeftWidth;
        }

        cachedLeftWidth = newLeftWidth;
        cachedRightWidth = newRightWidth;

        ConstraintLayout.LayoutParams leftLp = (ConstraintLayout.LayoutParams) leftPanel.getLayoutParams();
        ConstraintLayout.LayoutParams rightLp = (ConstraintLayout.LayoutParams) rightPanel.getLayoutParams();

        boolean layoutChanged = false;
        if (leftLp.width != newLeftWidth) {
            leftLp.width = newLeftWidth;
            // A weight of 0 makes ConstraintLayout use the fixed width instead of sharing space by
            // weight.
            leftLp.horizontalWeight = 0;
            layoutChanged = true;
        }
        if (rightLp.width != newRightWidth) {
            rightLp.width = newRightWidth;
            rightLp.horizontalWeight = 0;
            layoutChanged = true;
        }
        // Skip layout param updates if nothing changed (avoid setLayoutParams overhead)
        if (layoutChanged) {
            // setLayoutParams only requests a layout, so the new widths show on the next layout
            // pass; the cached widths carry them until then.
            leftPanel.setLayoutParams(leftLp);
            rightPanel.setLayoutParams(rightLp);
        }
    }


    // ===== Animation =====

    /**
     * Animated swap: slide both panels into each other's place.
     */
    public final void animateSwap() {
        // Re-entrancy guard: ignore re-taps while the translation is in flight
        if (swapAnimating) return;
        View leftPanel = this.leftPanel;
        View rightPanel = this.rightPanel;
        if (leftPanel == null || rightPanel == null) return;

        // Cancel any ongoing animations on both panels and reset them.
        leftPanel.animate().cancel();
        rightPanel.animate().cancel();
        leftPanel.setTranslationX(0); leftPanel.setScaleX(1f); leftPanel.setAlpha(1f);
        rightPanel.setTranslationX(0); rightPanel.setScaleX(1f); rightPanel.setAlpha(1f);
        View divider = findViewById(ViewIds.pip_divider);
        // The divider is made fully transparent while the panels slide across it.
        if (divider != null) { divider.animate().cancel(); divider.setAlpha(0f); }

        // Hide any leftover snapshot view.
        if (snapshotView != null && snapshotView != divider) {
            snapshotView.animate().cancel();
            snapshotView.setAlpha(0f);
        }

        int lw = leftPanel.getWidth();
        int rw = rightPanel.getWidth();
        if (lw <= 0 || rw <= 0) {
            // Fallback if layout not yet measured: just swap immediately
            swapPanels();
            return;
        }

        // Lock further swap attempts for the duration of the translation.
        swapAnimating = true;
        leftPanel.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Freeze the outgoing video surface behind a snapshot while the panels slide.
        if (swapListener != null) {
            // swapListener must be an ImageDeliverer. When it is null, no snapshot or placeholder
            // is made.
            PiPManager mgr = ((ImageDeliverer) swapListener).owner;
            View cv = mgr.videoContainer;
            SurfaceView sv = mgr.surfaceView;
            if (cv != null && sv != null) {
                int w = sv.getWidth();
                int h = sv.getHeight();
                // If the surface is under 2 px on either side, the container or surface is
                // missing, or the surface is invalid or the SDK is below O, the manager's
                // placeholder is shown instead of a snapshot.
                if (w >= 2 && h >= 2) {
                    // Remove any stale placeholder before freezing the outgoing video surface.
                    mgr.removePlaceholder();
                    // Cover the video area with a snapshot of the current surface.
                    Bitmap bmp = mgr.previewBitmap;
                    // The manager's previewBitmap is reused when it matches the surface size and
                    // has not been recycled. Otherwise the old bitmap is recycled and an ARGB_8888
                    // bitmap of that size replaces it.
                    if (bmp == null || bmp.isRecycled() || bmp.getWidth() != w || bmp.getHeight() != h) {
                        if (bmp != null && !bmp.isRecycled()) { bmp.recycle(); }
                        bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                        mgr.previewBitmap = bmp;
                    }
                    // The bitmap is first filled with opaque dark grey, so the overlay shows a
                    // solid colour until PixelCopy writes the frame into the same bitmap.
                    bmp.eraseColor(0xFF1A1A1A);

                    ImageView iv = new ImageView(mgr.appContext);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv.setImageBitmap(bmp);
                    iv.setBackgroundColor(0xFF1A1A1A);
                    // Each swap adds a new full-size ImageView over the video and stores it in the
                    // manager's staleIconView.
                    mgr.videoContainer.addView(iv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    iv.bringToFront();
                    mgr.staleIconView = iv;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            && sv.getHolder() != null && sv.getHolder().getSurface() != null
                            && sv.getHolder().getSurface().isValid()) {
                        try {
                            // PixelCopy runs asynchronously and reports to a PixelCopyListener on
                            // the manager's main handler. Anything thrown by the request is logged
                            // rather than propagated.
                            PixelCopy.request(sv, bmp, new PixelCopyListener(mgr), mgr.mainHandler);
                        } catch (Throwable e) { ErrorLogger.log(e, new StringBuilder("PixelCopy for swap failed: "), "PiPManager"); }
                    } else {
                        mgr.showPlaceholder();
                    }
                } else {
                    mgr.showPlaceholder();
                }
            } else {
                mgr.showPlaceholder();
            }
        }

        // Slide each panel by the other panel's width plus the divider width so they trade places.
        View rootLayout = findViewById(ViewIds.pip_divider);
        // The divider's measured width is used, or twice dividerWidth before the divider is
        // measured.
        int d = (rootLayout != null && rootLayout.getWidth() > 0) ? rootLayout.getWidth() : (dividerWidth * 2);
        // Each panel travels the other's width plus the gap. For example, unswapped with lw 400,
        // rw 800 and d 11, leftPanel moves +811 to 811..1211 and rightPanel moves -411 to 0..800,
        // exchanging their positions.
        float slideA = panelsSwapped ? -(rw + d) :  (rw + d); // leftPanel
        float slideB = panelsSwapped ?  (lw + d) : -(lw + d); // rightPanel

        PathInterpolator interp =
            new PathInterpolator(0.2f, 0f, 0f, 1f);
        long dur = 260L;
        leftPanel.animate()
            .translationX(slideA).setDuration(dur).setInterpolator(interp).start();
        // Both animations share the same duration and interpolator so they finish together. Only
        // the rightPanel animation carries an end action, a DispatchRunnable given this layout and
        // the divider.
        rightPanel.animate()
            .translationX(slideB).setDuration(dur).setInterpolator(interp)
            .withEndAction(new DispatchRunnable(26, this, divider)).start();
    }

    /** Swap panel positions (used by both immediate fallback and animation end). */
    public final void swapPanels() {
        // Flips panelsSwapped and rebuilds the horizontal chain from a clone of the current
        // constraints. The first panel is tied to the parent start and the divider, the divider
        // sits between the two panels, and the second panel is tied to the divider and the parent
        // end. Only START and END anchors are cleared, so vertical constraints and sizes from the
        // clone are kept.
        panelsSwapped = !panelsSwapped;
        ConstraintSet cs = new ConstraintSet();
        cs.clone(this);
        if (panelsSwapped) {
            // pip_right_panel to start, pip_left_panel to end
            cs.clear(ViewIds.pip_right_panel, ConstraintSet.START);
            cs.clear(ViewIds.pip_right_panel, ConstraintSet.END);
            cs.connect(ViewIds.pip_right_panel, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            cs.connect(ViewIds.pip_right_panel, ConstraintSet.END, ViewIds.pip_divider, ConstraintSet.START);
            cs.clear(ViewIds.pip_divider, ConstraintSet.START);
            cs.clear(ViewIds.pip_divider, ConstraintSet.END);
            cs.connect(ViewIds.pip_divider, ConstraintSet.START, ViewIds.pip_right_panel, ConstraintSet.END);
            cs.connect(ViewIds.pip_divider, ConstraintSet.END, ViewIds.pip_left_panel, ConstraintSet.START);
            cs.clear(ViewIds.pip_left_panel, ConstraintSet.START);
            cs.clear(ViewIds.pip_left_panel, ConstraintSet.END);
            cs.connect(ViewIds.pip_left_panel, ConstraintSet.START, ViewIds.pip_divider, ConstraintSet.END);
            cs.connect(ViewIds.pip_left_panel, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        } else {
            cs.clear(ViewIds.pip_left_panel, ConstraintSet.START);
            cs.clear(ViewIds.pip_left_panel, ConstraintSet.END);
            cs.connect(ViewIds.pip_left_panel, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            cs.connect(ViewIds.pip_left_panel, ConstraintSet.END, ViewIds.pip_divider, ConstraintSet.START);
            cs.clear(ViewIds.pip_divider, ConstraintSet.START);
            cs.clear(ViewIds.pip_divider, ConstraintSet.END);
            cs.connect(ViewIds.pip_divider, ConstraintSet.START, ViewIds.pip_left_panel, ConstraintSet.END);
            cs.connect(ViewIds.pip_divider, ConstraintSet.END, ViewIds.pip_right_panel, ConstraintSet.START);
            cs.clear(ViewIds.pip_right_panel, ConstraintSet.START);
            cs.clear(ViewIds.pip_right_panel, ConstraintSet.END);
            cs.connect(ViewIds.pip_right_panel, ConstraintSet.START, ViewIds.pip_divider, ConstraintSet.END);
            cs.connect(ViewIds.pip_right_panel, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        }
        // applyTo replaces the layout's constraints. savePanelState then records the new order,
        // and the width ratio it saves is read from the panels' current widths.
        cs.applyTo(this);
        savePanelState();
    }

    /**
     * The divider button's action (ClickAction): the panels change places with the slide animation.
     */
    public final void hide() {
        // Delegates to animateSwap, so a call made while a swap is animating is ignored.
        animateSwap();
    }

    // ===== Panel access =====

    public int getLeftPanelWidth() {
        return leftPanel != null ? leftPanel.getWidth() : 0;
    }
    public int getRightPanelWidth() {
        return rightPanel != null ? rightPanel.getWidth() : 0;
    }
    public int getPanelHeight() {
        // Falls back to the layout's own height until leftPanel is set.
        return leftPanel != null ? leftPanel.getHeight() : getHeight();
    }

    // ===== Snapshot overlay =====

    public View snapshotView;


    @Override
    public final void onDetachedFromWindow() {
        // Removes the pending long-press and any queued frame callback so neither runs against a
        // detached view, and discards any buffered drag delta.
        if (pendingLongPress != null) {
            removeCallbacks(pendingLongPress);
            pendingLongPress = null;
        }
        if (frameCallbackPosted) {
            Choreographer.getInstance().removeFrameCallback(frameCallback);
            frameCallbackPosted = false;
        }
        pendingDragDelta = 0;
        lastFrameTime = 0;
        super.onDetachedFromWindow();
    }

    // ===== Persistence =====

    private static final String PIP_PREFS = "dual_pip_prefs";
    private static final String KEY_PANELS_SWAPPED = "panels_swapped";
    private static final String KEY_LEFT_WEIGHT = "left_panel_weight";
    private static final String KEY_RIGHT_WEIGHT = "right_panel_weight";

    /**
     * Writes panelsSwapped and, when the two panels have a nonzero total width, each panel's share
     * scaled to 10; e.g. widths 300 and 600 store 3.33 and 6.67. The write goes through apply, and
     * any exception is caught and dropped.
     */
    public final void savePanelState() {
        try {
            SharedPreferences prefs = getContext().getSharedPreferences(PIP_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(KEY_PANELS_SWAPPED, panelsSwapped);
            if (leftPanel != null && rightPanel != null) {
                int lw = leftPanel.getWidth();
                int rw = rightPanel.getWidth();
                int total = lw + rw;
                if (total > 0) {
                    // Stored as ratio * 10
                    editor.putFloat(KEY_LEFT_WEIGHT, (10f * lw) / total);
                    editor.putFloat(KEY_RIGHT_WEIGHT, (10f * rw) / total);
                }
            }
            editor.apply();
        } catch (Exception e) {
            e.getMessage();
        }
    }

}
