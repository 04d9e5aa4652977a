/*
 * One click listener serves three unrelated buttons, chosen by mode, and casts owner, data and
 * context to different types for each mode. Mode 0 saves a turn-signal overlay's current size and
 * position, in dp, to preferences and closes its window. Mode 1 collects the labels of enabled
 * editor items, reports them and hides the panel. Any other mode closes a window and sends
 * "openTrunk". The casts must match the mode the creator passed, or onClick throws
 * ClassCastException.
 */
package app.launcher;

import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.xy.launcher.ipc.CoreServiceClient;

import java.util.ArrayList;
import java.util.List;

public final class ClickActionListener implements View.OnClickListener {
    public final int mode;
    public final Object owner;
    public final Object data;
    public final Object context;

    public ClickActionListener(Object owner, Object data, int mode, Object context) {
        this.mode = mode;
        this.owner = owner;
        this.data = data;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        int i = this.mode;
        Object handler = this.context;
        Object ctx = this.data;
        Object overlay = this.owner;
        switch (i) {
            case 0: {
                TurnSignalCamera overlayCamera = (TurnSignalCamera) overlay;
                View v2 = (View) ctx;
                FrameLayout root = (FrameLayout) handler;

                // Reads the geometry the view currently has. Width, height and margins are pixels
                // and are converted to dp first, so the saved keys hold dp values.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v2.getLayoutParams();
                overlayCamera.overlayWidth = overlayCamera.pxToDp(lp.width);
                overlayCamera.overlayHeight = overlayCamera.pxToDp(lp.height);
                overlayCamera.overlayX = overlayCamera.pxToDp(lp.leftMargin);
                overlayCamera.overlayY = overlayCamera.pxToDp(lp.topMargin);

                overlayCamera.prefs.edit()
                        .putInt("turn_signal_overlay_w", overlayCamera.overlayWidth)
                        .putInt("turn_signal_overlay_h", overlayCamera.overlayHeight)
                        .putInt("turn_signal_overlay_x", overlayCamera.overlayX)
                        .putInt("turn_signal_overlay_y", overlayCamera.overlayY)
                        .apply();
                FileLogger.info("TurnSignalCamera", "Window adjust saved: " + overlayCamera.overlayWidth + "x" + overlayCamera.overlayHeight + " at " + overlayCamera.overlayX + "," + overlayCamera.overlayY);
                // A failing removeView is swallowed, so the preferences already written still
                // stand.
                try {
                    overlayCamera.windowManager.removeView(root);
                } catch (Exception e) {
                }
                break;
            }
            case 1: {
                ItemEditorPanel panel = (ItemEditorPanel) overlay;
                List items = (List) ctx;
                EditorCallback cb = (EditorCallback) handler;

                ArrayList result = new ArrayList();
                for (Object o : items) {
                    EditorItem item = (EditorItem) o;
                    if (item.enabled) {
                        result.add(item.label);
                    }
                }
                // Guarantees at least one selection when items exist: if none is enabled, the
                // first item's label is reported. An empty item list yields an empty result.
                if (result.isEmpty() && !items.isEmpty()) {
                    result.add(((EditorItem) items.get(0)).label);
                }
                // cb may be null; the panel is hidden either way.
                if (cb != null) {
                    cb.onSelectionChanged(result);
                }
                panel.hideAnimated();
                break;
            }
            default: {
                WindowManager wm = (WindowManager) overlay;
                LinearLayout root = (LinearLayout) ctx;
                CoreServiceClient client = (CoreServiceClient) handler;

                String[] navAppPackages = PiPManager.navAppPackages;
                // The window is removed before the command is sent, and a failed removal does not
                // stop the openTrunk command.
                try {
                    wm.removeView(root);
                } catch (Exception e) {

                }
                client.sendCommand("openTrunk", null, null);
            }
        }
    }
}
