/*
 * One click listener whose behaviour is chosen by the int kind, with target cast to the type that
 * kind expects. Kind 0 always throws, kind 1 finishes an AppLauncherActivity, kind 3 hides a
 * VehicleControlManager panel and kind 4 dismisses a Dialog. Kind 2 builds a tile-editor list from
 * a QuickSettingsManager and shows it in an overlay panel. Any other kind drives a
 * WidgetCardAdapter's edit mode. The kind and target pairing must match, or the cast in onClick
 * throws ClassCastException.
 */
package app.launcher;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.xy.launcher.AppLauncherActivity;
import com.xy.launcher.NavBarService;

import java.util.ArrayList;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick; any value other than 0 to 4 reaches the default
     * branch.
     */
    public final int kind;
    public final Object target;

    public ClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0 -> throw new UnsupportedOperationException("MaterialDatePicker's own confirm lambda: library-internal");

            case 1 -> {
                AppLauncherActivity activity = (AppLauncherActivity) target;
                AppLauncherActivity instance = AppLauncherActivity.instance;
                activity.finish();
            }

            case 2 -> {
                QuickSettingsManager manager = (QuickSettingsManager) target;
                PathInterpolator p = QuickSettingsManager.enterInterpolator;
                manager.buildTileList();
                ArrayList<String> visible = manager.loadVisibleTiles();
                ArrayList<EditorItem> options = new ArrayList<>();
                for (DashTile tile : manager.allTiles) {
                    String key = tile.key;
                    String name = tile.label;
                    int index = tile.index;
                    // An option starts ticked only if its key is in the saved visible-tile list;
                    // tiles keep their own index for ordering.
                    boolean checked = visible.contains(key);
                    options.add(new EditorItem(index, key, name, checked));
                }
                // The panel is created once, on first use, and reused by later clicks.
                if (manager.panelHost == null) {
                    Context ctx = manager.appContext;
                    WindowManager wm = manager.windowManager;
                    manager.panelHost = new ItemEditorPanel(ctx, wm);
                }

                ItemEditorPanel overlay = manager.panelHost;
                overlay.container = null;
                // The bottom inset is the largest of reservedHeight (floored at 0), the service's
                // positive nav bar height and the system navigation_bar_height dimension when that
                // resource exists; for example reserved 40, service 0 and system 48 give 48.
                int resolvedGap = Math.max(0, manager.reservedHeight);
                NavBarService service = NavBarService.instance;
                if (service != null) {
                    int navBarThickness = service.navBarHeight;
                    if (navBarThickness > 0) resolvedGap = Math.max(resolvedGap, navBarThickness);
                }
                // getIdentifier returns 0 when the resource is absent, so the system dimension is
                // then ignored.
                int barResId = manager.appContext.getResources().getIdentifier("navigation_bar_height",
                        "dimen", "android");
                int resolvedBar = barResId > 0 ? Math.max(resolvedGap,
                        manager.appContext.getResources().getDimensionPixelSize(barResId)) : resolvedGap;
                overlay.bottomInset = Math.max(0, resolvedBar);
                // A zero or negative columnWidth is passed to the panel as 0.
                int panelHeight = manager.columnWidth > 0 ? manager.columnWidth : 0;
                manager.panelHost.show("自定义控制项", options,
                        new RadioStatusProvider(manager, 21), panelHeight, 6);
            }

            case 3 -> {
                VehicleControlManager panel = (VehicleControlManager) target;
                int[] arr = VehicleControlManager.VALUE_VIEW_IDS;
                panel.hidePanel();
            }

            case 4 -> ((Dialog) target).dismiss();

            default -> {
                WidgetCardAdapter state = (WidgetCardAdapter) target;
                // The first click turns edit mode on; a click while already editing opens the
                // picker, and only if a listener is set.
                if (!state.editMode) {
                    state.setEditMode(true);
                } else {
                    Binder2 listener = state.editModeListener;
                    if (listener != null) {
                        // The listener must be a Payload at runtime, or this cast throws.
                        WidgetBarManager.showPickerDialog(((Payload) listener).settings);
                    }
                }
            }
        }
    }
}
