/*
 * Drives a vehicle-control overlay panel. It builds a catalogue of control entries, filters and
 * orders them by a list of ids kept in preferences, and shows them in a five-column grid inside
 * either a host container or a system overlay window. Taps go through handleToggle, which updates
 * an entry at once and sends a JSON command over CoreServiceClient. State comes back as a snapshot
 * that applyControlSnapshot merges, holding back stale mode echoes and slider reports that are
 * still moving. showPanel inflates, themes and attaches the view and then queries state; hidePanel
 * animates it out, and removePanel detaches it and drops pending callbacks and the IPC listener.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xy.launcher.CoreService;
import com.xy.launcher.MainActivity;
import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.CoreServiceClient;
import com.xy.launcher.ipc.ICoreServiceCallback;
import com.xy.launcher.manager.BYDGearboxDeviceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every field is public, and the runnables and listeners created here are handed this instance as
 * an argument. UI work is posted to the main-looper handler, and blur, model-image and expand work
 * goes to the single-thread executor.
 */
public final class VehicleControlManager {

    /**
     * Text views for the trip and energy readouts. showPanel gives each one the theme text color,
     * and applyCardBackgrounds gives each one's parent a rounded background; ids the inflated
     * layout lacks are skipped.
     */
    public static final int[] VALUE_VIEW_IDS = {
            ViewIds.tv_range, ViewIds.tv_elec_range,
            ViewIds.tv_fuel_range, ViewIds.tv_battery,
            ViewIds.tv_mileage, ViewIds.tv_ev_mileage,
            ViewIds.tv_hev_mileage, ViewIds.tv_fuel_level,
            ViewIds.tv_ext_charging, ViewIds.tv_total_fuel,
            ViewIds.tv_total_elec, ViewIds.tv_consumption
    };

    /**
     * Optional link to the navigation bar. When set, showPanel calls onSuspend after attaching,
     * and hidePanel reads its service to clear a pending restore and open a 500 ms suppress
     * window.
     */
    public NavBarServiceCallback navBridge;

    /**
     * Application context, so the manager never keeps an activity alive; prefs, resources and dp
     * conversion all go through it.
     */
    public final android.content.Context appContext;
    /**
     * Used only when overlayContainer is null; otherwise the panel lives inside that container.
     */
    public final WindowManager windowManager;

    /**
     * Main-looper handler for retries, delayed queries and toasts. removePanel clears every
     * callback on it, so nothing posted here runs after the panel is gone.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Null whenever the panel is not attached; every view helper below checks it first and does
     * nothing when it is null.
     */
    public View panelView;
    public RecyclerView recyclerView;
    /**
     * Computed by showPanel from the screen size and passed on to the editor so its cells match
     * the grid.
     */
    public int cellWidth = 0;
    public int spanCount = 5;
    public boolean showing = false;
    /**
     * Visible subset of allItems in saved order. Adapter positions equal indices here, which
     * notifyItemChanged2 relies on.
     */
    public final ArrayList<SettingEntry> items = new ArrayList<>();

    /**
     * Status-card views keyed by entry key, filled by bindCard and cleared on every showPanel;
     * refreshCard skips keys that are not present.
     */
    public final HashMap<String, ControlCardViews> cardViews = new HashMap<>();

    /**
     * Operation-mode status card entry, kept outside allItems so it never appears in the editable
     * grid.
     */
    public SettingEntry operationModeItem;

    /**
     * Last value sent for each mode key; paired with modeTimestamps so isEchoSuppressed can ignore
     * differing reports for 2500 ms.
     */
    public final ConcurrentHashMap<String, Integer> modeValues = new ConcurrentHashMap<>();

    public final ConcurrentHashMap<String, Long> modeTimestamps = new ConcurrentHashMap<>();

    /**
     * One background thread, so blur generation, model-image loading and expand transitions run
     * one at a time in submission order.
     */
    public final ExecutorService executor =
            Executors.newSingleThreadExecutor(new NamedThreadFactory(9));
    /**
     * When non-null, showPanel adds the panel into this container and removePanel empties and
     * hides it, instead of going through the window manager.
     */
    public ViewGroup overlayContainer;
    public boolean listening = false;
    /**
     * Re-entry guard for removePanel.
     */
    public boolean hiding = false;
    /**
     * Volatile because animateExpand sets transitioning on the calling thread and then hands the
     * work to the executor thread.
     */
    public volatile boolean expanded = false;
    public volatile boolean transitioning = false;

    static {
        new DecelerateInterpolator();
        new AccelerateInterpolator();
    }

    /**
     * Retry counter for queryInitialStates, capped at 5, and reset both by showPanel and by a
     * successful connection.
     */
    public int retryCount = 0;
    /**
     * Created lazily by openEditor and reused on later opens.
     */
    public ItemEditorPanel itemEditor;
    /**
     * Full catalogue rebuilt by buildItems. Its order is the default grid order used when no saved
     * list exists.
     */
    public final ArrayList<SettingEntry> allItems = new ArrayList<>();
    /**
     * Created once and reused, so removePanel unregisters the same object that registerListener
     * added.
     */
    public CoreConnectionListener connectionListener;
    
    /**
     * Retry counter for queryTripInfo. It is only reset by showPanel or by a successful query, so
     * once past 5 each further failed call goes straight to the fallback data.
     */
    public int queryRetryCount = 0;

    /**
     * Runs refreshItems straight away, so items is already filled before the first showPanel or
     * openEditor.
     */
    public VehicleControlManager(android.content.Context context, WindowManager wm) {
        this.appContext = context.getApplicationContext();
        this.windowManager = wm;
        refreshItems();
    }

    /**
     * Hides the parent of the view with this id, for example a whole label and value row. It does
     * nothing when the panel is not shown, the id is missing, or the parent is not a View.
     */
    public static void hideParent(VehicleControlManager manager, int viewId) {
        View panel = manager.panelView;
        if (panel != null) {
            View view = panel.findViewById(viewId);
            if (view != null && view.getParent() instanceof View) {
                ((View) view.getParent()).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same lookup as hideParent, but hides the view itself instead of its parent.
     */
    public static void hideView(VehicleControlManager manager, int viewId) {
        View panel = manager.panelView;
        if (panel != null) {
            View view = panel.findViewById(viewId);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reverse of hideParent: makes the view's parent visible again under the same null checks.
     */
    public static void showParent(VehicleControlManager manager, int viewId) {
        View panel = manager.panelView;
        if (panel != null) {
            View view = panel.findViewById(viewId);
            if (view != null && view.getParent() instanceof View) {
                ((View) view.getParent()).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reverse of hideView under the same null checks.
     */
    public static void showView(VehicleControlManager manager, int viewId) {
        View panel = manager.panelView;
        if (panel != null) {
            View view = panel.findViewById(viewId);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A custom image path stored in "car_model_prefs" wins if the file exists, can be read and
     * decodes to a bitmap. Otherwise a drawable name from the same prefs is resolved, and if that
     * name is unknown a fixed default drawable is used, so the view always gets some image.
     */
    public static void loadCarModelImage(ImageView view) {
        if (view == null) return;
        Context context = view.getContext();
        SharedPreferences prefs = context.getSharedPreferences("car_model_prefs", android.content.Context.MODE_PRIVATE);
        String path = prefs.getString("car_model_image_path", null);
        if (path != null && !path.isEmpty()) {
            File file = new File(path);
            if (file.exists() && file.canRead()) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                        return;
                    }
                } catch (Exception e) {
                    // A decode exception is logged and control falls through to the drawable path
                    // rather than leaving the view empty.
                    ErrorLogger.logError(e, new StringBuilder("Failed to load custom car model from file: "), "VehicleCtrlMgr");
                }
            }
        }
        String drawableName = prefs.getString("car_model_drawable", "widget_byd_song");
        // getIdentifier returns 0 for an unknown name, which the next line treats as the signal to
        // use the default drawable.
        int resId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        view.setImageResource(resId == 0 ? DrawableIds.widget_byd_song : resId);
    }

    /**
     * Replaces every entry with a fresh instance, so enabled, title and slider state from earlier
     * use are discarded; operationModeItem is also recreated. Each entry carries a key for prefs
     * and switch lookups, a label, the command action, and the name of the state query.
     */
    public final void buildItems() {
        allItems.clear();
        allItems.add(new SettingEntry(DrawableIds.control_window_lf0, DrawableIds.control_window_lf1,
                "window_lf", "左前窗", "setBodyWindowCtrlState", "getWindowState"));
        allItems.add(new SettingEntry(DrawableIds.control_window_rf0, DrawableIds.control_window_rf1,
                "window_rf", "右前窗", "setBodyWindowCtrlState", "getWindowState"));
        allItems.add(new SettingEntry(DrawableIds.control_window_lr0, DrawableIds.control_window_lr1,
                "window_lr", "左后窗", "setBodyWindowCtrlState", "getWindowState"));
        allItems.add(new SettingEntry(DrawableIds.control_window_rr0, DrawableIds.control_window_rr1,
                "window_rr", "右后窗", "setBodyWindowCtrlState", "getWindowState"));

        // The same icon is given for both states and there is no state query, so these entries act
        // as one-shot buttons rather than toggles.
        allItems.add(new SettingEntry(DrawableIds.control_window_all1, DrawableIds.control_window_all1, "window_all_open", "车窗全开","setAllWindowOpen", null));  // 车窗全开/全关为两个独立的固定图标项
        allItems.add(new SettingEntry(DrawableIds.control_window_all0, DrawableIds.control_window_all0,"window_all_close", "车窗全关","setAllWindowClose", null));
        allItems.add(new SettingEntry(DrawableIds.control_window_vent, DrawableIds.control_window_vent, "window_vent", "车窗通风", "setWindowVent", null));
        allItems.add(new SettingEntry(DrawableIds.control_window_air, DrawableIds.control_window_air, "window_air", "车窗透气", "setWindowAir", null));

        // Both sunroof entries share icons and a state query; applyControlSnapshot tells them
        // apart by the position each one waits for.
        allItems.add(new SettingEntry(DrawableIds.control_moonroof0, DrawableIds.control_moonroof1,
                "moonroof_breath", "天窗透气", "setMoonRoofBreath", "getSunroofPosition"));
        allItems.add(new SettingEntry(DrawableIds.control_moonroof0, DrawableIds.control_moonroof1,
                "moonroof_vent", "天窗通风", "setMoonRoofVentilate", "getSunroofPosition"));

        allItems.add(new SettingEntry(DrawableIds.control_daylight2, DrawableIds.control_daylight1,
                "daylight", "日行灯", "setDayTimeLightState", "getDayTimeLightState"));

        // 作为状态卡显示，不在 RecyclerView 的编辑网格中
        operationModeItem = new SettingEntry(DrawableIds.ic_mode_drive_car, DrawableIds.ic_mode_drive_car, "operation_mode", "驾驶模式", "cycleOperationMode", "getOperationMode");

        allItems.add(new SettingEntry(DrawableIds.control_inside_light1, DrawableIds.control_inside_light2,
                "inside_light", "室内灯", "setInsideLightDoorState", "getInsideLightDoorState"));

        allItems.add(new SettingEntry(DrawableIds.control_child_lock_left, DrawableIds.control_child_lock_left,
                "child_lock_left", "左童锁", "setChildLockLeft", "getDoorLockStatus"));
        allItems.add(new SettingEntry(DrawableIds.control_child_lock_right, DrawableIds.control_child_lock_right,
                "child_lock_right", "右童锁", "setChildLockRight", "getDoorLockStatus"));

        allItems.add(new SettingEntry(DrawableIds.control_trunck0, DrawableIds.control_trunck1,
                "trunk", "后备箱", "openTrunk", "getTrunkState"));

        // The slider constructor takes key and label first, then the two icons and the action, and
        // has no state query.
        allItems.add(new SettingEntry("moonroof_slider", "天窗",
                DrawableIds.control_moonroof0, DrawableIds.control_moonroof1, "setMoonRoofState"));

        allItems.add(new SettingEntry("sunshade_slider", "遮阳帘",
                DrawableIds.control_sunshade0, DrawableIds.control_sunshade1, "setSunshadeState"));
    }

    /**
     * Each saved id is matched against allItems by key. Ids with no matching entry are skipped,
     * and an id saved twice adds the same entry instance twice.
     */
    public final void refreshItems() {
        // 每次重新构建全部条目，再按已存顺序筛出可见项
        buildItems();
        items.clear();
        ArrayList<String> ids = loadVisibleIds();
        for (String id : ids) {
            for (SettingEntry item : allItems) {
                if (item.key.equals(id)) {
                    items.add(item);
                    break;
                }
            }
        }
    }

    /**
     * Reads the saved id order, applies the one-time migrations guarded by flags, and strips
     * status-card keys. It writes the list back only when something changed. A missing value or a
     * parse failure falls through to the default list of every catalogue key, which is saved over
     * whatever was stored.
     */
    public final ArrayList<String> loadVisibleIds() {
        SharedPreferences sp = appContext.getSharedPreferences("vehicle_ctrl_prefs", android.content.Context.MODE_PRIVATE);
        String json = sp.getString("visible_item_ids", null);
        if (json != null) {
            try {
                JSONArray arr = new JSONArray(json);
                ArrayList<String> result = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    result.add(arr.getString(i));
                }
                // Collects whether any migration or removal touched the list, so an unchanged list
                // is not written again.
                boolean changed = false;
                // 一次性迁移：车窗全开/全关拆分时，把已存布局里的 window_all 平替为两个独立项，其余顺序不动
                if (!sp.getBoolean("window_all_split_migrated", false)) {
                    // The old combined key is replaced in place. For example
                    // ["window_lf","window_all","trunk"] becomes
                    // ["window_lf","window_all_open","window_all_close","trunk"].
                    int wa = result.indexOf("window_all");
                    if (wa >= 0) {
                        result.remove(wa);
                        result.add(wa, "window_all_open");
                        result.add(wa + 1, "window_all_close");
                        changed = true;
                    } else if (!result.contains("window_all_open")) {
                        // 已存布局里没有 window_all 也没有全开项：把全开全关新增进去，
                        // 紧跟“右后窗”之后，找不到右后窗就追加到末尾。
                        int rr = result.indexOf("window_rr");
                        // For example ["window_lf","window_rr","trunk"] has window_rr at index 1,
                        // so the pair goes in at 2 and 3, ahead of "trunk".
                        if (rr >= 0) { result.add(rr + 1, "window_all_open"); result.add(rr + 2, "window_all_close"); }
                        else { result.add("window_all_open"); result.add("window_all_close"); }
                        changed = true;
                    }
                    // The flag is set even when nothing changed, so the migration is checked only
                    // once and never adds the items back after the user removes them.
                    sp.edit().putBoolean("window_all_split_migrated", true).apply();
                }
                // 一次性迁移：已存布局中补入左右童锁，插在室内灯之后，找不到则追加到末尾
                if (!sp.getBoolean("child_lock_controls_migrated", false)) {
                    // With "inside_light" at index 2, the left lock goes to index 3; without it,
                    // the lock is appended at the end.
                    if (!result.contains("child_lock_left")) {
                        int inside = result.indexOf("inside_light");
                        result.add(inside >= 0 ? inside + 1 : result.size(), "child_lock_left");
                        changed = true;
                    }
                    if (!result.contains("child_lock_right")) {
                        // The right lock is placed after the left one, whether the left one was
                        // just inserted or was already in the list.
                        int left = result.indexOf("child_lock_left");
                        result.add(left >= 0 ? left + 1 : result.size(), "child_lock_right");
                        changed = true;
                    }
                    sp.edit().putBoolean("child_lock_controls_migrated", true).apply();
                }
                // 清理已移除的状态卡项
                changed |= result.remove("energy_mode");
                changed |= result.remove("operation_mode");
                changed |= result.remove("road_surface_mode");
                if (changed) saveVisibleIds(result);
                return result;
            } catch (Exception ignored) {
            }
        }
        // 默认显示所有 allItems（状态卡不参与编辑网格）
        ArrayList<String> defaultIds = new ArrayList<>();
        // Only catalogue keys are added, so the operation-mode card, which is not in allItems, can
        // never be in the default grid.
        for (SettingEntry item : allItems) {
            defaultIds.add(item.key);
        }
        // The default is saved right away, so the next load takes the stored path and the
        // migration flags get set on it.
        saveVisibleIds(defaultIds);
        return defaultIds;
    }

    /**
     * Uses an asynchronous apply, so the write may finish after this returns; readers in the same
     * process still see the new value at once.
     */
    public final void saveVisibleIds(ArrayList<String> ids) {
        JSONArray arr = new JSONArray(ids);
        SharedPreferences sp = appContext.getSharedPreferences("vehicle_ctrl_prefs", android.content.Context.MODE_PRIVATE);
        sp.edit().putString("visible_item_ids", arr.toString()).apply();
    }

    /**
     * Rebuilds the catalogue and marks each entry as selected when its key is in the saved list.
     * items keeps its earlier instances until refreshItems runs again.
     */
    public final void openEditor() {
        buildItems();
        ArrayList<String> selectedIds = loadVisibleIds();

        ArrayList<EditorItem> options = new ArrayList<>();
        for (SettingEntry item : allItems) {
            options.add(new EditorItem(item.kind, item.key, item.label, selectedIds.contains(item.key)));
        }

        if (itemEditor == null) {
            itemEditor = new ItemEditorPanel(appContext, windowManager);
        }

        // 优先容器模式：在 MainActivity.nav_editor_container 里添加编辑面板
        AppCompatActivity activity = MainActivity.getInstance();
        if (activity != null) {
            // When the main activity is alive and has the editor container, the editor is placed
            // in it; otherwise the editor keeps whatever container it already had.
            android.view.ViewGroup container = activity.findViewById(ViewIds.nav_editor_container);
            if (container != null) {
                itemEditor.container = container;
            }
        }

        // A cell width that was never computed, or came out negative, is passed as 0.
        int cw = cellWidth <= 0 ? 0 : cellWidth;
        itemEditor.show("自定义车控项", options, new MultiCallbackAdapter(7, this), cw, spanCount);
    }

    /**
     * Redraws a single cell. The position must be the index in items, and nothing happens while
     * the panel or its adapter is absent.
     */
    public final void notifyItemChanged2(int position) {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemChanged(position);
        }
    }

    /**
     * Posted to the main handler so it can be called from IPC callback threads. A toast still
     * pending when removePanel runs is dropped with the other callbacks.
     */
    public final void showToast(final String message) {
        handler.post(new DispatchRunnable(22, this, message));
    }

    /**
     * Retries every 1500 ms, at most 5 times and only while the panel is showing. Five failures
     * therefore give up silently after about 7.5 s. Once connected it resets the counter,
     * registers the push listener, and asks for one snapshot of every control's state.
     */
    public final void queryInitialStates() {
        try {
            CoreServiceClient client = CoreServiceClient.getInstance();
            if (client == null || !client.isConnected()) {
                // The showing check stops a retry chain from carrying on after the panel is
                // hidden; removePanel also clears any retry already posted.
                if (retryCount < 5 && showing) {
                    retryCount++;
                    FileLogger.info("VehicleCtrlMgr", "CoreService not connected, retry " + retryCount + "/5");
                    handler.postDelayed(new DashboardTask(this, 4), 1500);
                }
                return;
            }
            retryCount = 0;
            // 注册 IPC 推送监听
            registerListener();
            // 一次拉取所有车控项的初始状态
            client.sendCommand("getVehicleControlSnapshot", null, new VehicleCallback(this, 1));
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("queryInitialStates error: "), "VehicleCtrlMgr");
        }
    }

    /**
     * Unlike queryInitialStates, each failed attempt also asks the client to connect. The counter
     * goes up before the check, so attempts 1 to 5 retry after 2 s and the sixth posts the
     * fallback display task instead.
     */
    public final void queryTripInfo() {
        CoreServiceClient client = CoreServiceClient.getInstance();
        if (client == null || !client.isConnected()) {
            queryRetryCount++;
            if (queryRetryCount <= 5) {
                FileLogger.warn("VehicleCtrlMgr", "CoreService not connected, retrying in 2s... (attempt " + queryRetryCount + ")");
                if (client != null) {
                    client.connect();
                }
                handler.postDelayed(new DashboardTask(this, 3), 2000); // 2秒后重试
            } else {
                FileLogger.warn("VehicleCtrlMgr", "CoreService not connected after 5 retries, showing fallback data");
                FileLogger.info("VehicleCtrlMgr", "Showing simulated vehicle info (CoreService unavailable)");
                // Show fallback data on main thread
                handler.post(new DashboardTask(this, 5));
            }
            return;
        }
        queryRetryCount = 0;
        client.sendCommand("getTripInfo", null, new VehicleCallback(this, 0));
    }

    /**
     * Idempotent through the listening flag. If no client exists, listening stays false, so a
     * later call tries again.
     */
    public final void registerListener() {
        if (listening) return;
        CoreServiceClient client = CoreServiceClient.getInstance();
        if (client == null) return;
        if (connectionListener == null) {
            connectionListener = new CoreConnectionListener(2, this);
        }
        client.addListener(connectionListener);
        listening = true;
    }

    /**
     * Delegates to ThemeColors; callers below keep the result in a variable named dark and pick
     * colors from it.
     */
    public final boolean isLightMode() { return ThemeColors.isLightMode(appContext); }

    /**
     * A differing report for a key is ignored while a command for that key is under 2500 ms old,
     * so the optimistic value is not flipped back before the car catches up. For example, set to 3
     * at t=0: a report of 1 at 1000 ms is ignored; a report of 3 at 1200 ms is accepted and clears
     * the record; after that any value is taken.
     */
    public final boolean isEchoSuppressed(int responseValue, String key) {
        Integer lastValue = modeValues.get(key);
        Long lastTime = modeTimestamps.get(key);
        if (lastValue != null && lastTime != null) {
            // A missing field, read as -1, also counts as differing and is ignored inside the
            // window.
            if (responseValue != lastValue && System.currentTimeMillis() - lastTime <= 2500) {
                return true;
            }
            // 清除过期记录，避免后续无关响应也被阻塞
            modeValues.remove(key);
            modeTimestamps.remove(key);
        }
        return false;
    }

    /**
     * Only the three mode keys are recorded. The record is written before the send, so a snapshot
     * that arrives during the request is already filtered.
     */
    public final void sendModeCommand(int value, String action, String stateName) {
        if ("energy_mode".equals(stateName) || "operation_mode".equals(stateName) || "road_surface_mode".equals(stateName)) {
            modeValues.put(stateName, value);
            modeTimestamps.put(stateName, System.currentTimeMillis());
        }
        try {
            JSONObject params = new JSONObject();
            params.put("value", value);
            sendVehicleCommand(action, params, new VehicleCommandCallback(this, value, action, stateName));
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("sendModeSetCommand error: "), "VehicleCtrlMgr");
        }
    }

    /**
     * A negative value means no data and leaves the entry as it was. minValue stores the current
     * mode so handleToggle can work out the next one, enabled is set for modes 1 and 2, and
     * unknown numbers are shown as "未知" followed by the number.
     */
    public static void applyEnergyMode(int value, SettingEntry item) {
        if (value < 0) return;
        item.minValue = value;
        item.enabled = (value == 1 || value == 2);
        item.title = (value == 0) ? "停止 STOP"
                : (value == 1) ? "纯电 EV"
                : (value == 2) ? "强制 EV"
                : (value == 3) ? "混动 HEV"
                : (value == 4) ? "燃油 FUEL"
                : (value == 5) ? "保持 KEEP"
                : ("未知" + value);
    }

    /**
     * Same pattern as applyEnergyMode, but enabled only for mode 2 and with its own set of four
     * titles.
     */
    public static void applyOperationMode(int value, SettingEntry item) {
        if (value < 0) return;
        item.minValue = value;
        item.enabled = (value == 2);
        item.title = (value == 1) ? "经济 ECO"
                : (value == 2) ? "运动 SPORT"
                : (value == 3) ? "普通 NORMAL"
                : (value == 4) ? "雪地 Snow"
                : ("未知" + value);
    }

    /**
     * Wraps the value as {"value": value}. Passing a null callback makes sendVehicleCommand supply
     * its default one.
     */
    public final void sendSimpleCommand(int value, String action) {
        try {
            JSONObject params = new JSONObject();
            params.put("value", value);
            sendVehicleCommand(action, params, null);
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("sendSimpleCommand error: "), "VehicleCtrlMgr");
        }
    }

    /**
     * A command sent while disconnected is logged and dropped, not queued. A null callback is
     * replaced with ServiceCallbackAdapter, which is given the action name.
     */
    public final void sendVehicleCommand(String action, JSONObject params, ICoreServiceCallback callback) {
        try {
            CoreServiceClient client = CoreServiceClient.getInstance();
            if (client == null || !client.isConnected()) {
                FileLogger.warn("VehicleCtrlMgr", "CoreService not connected, command ignored: " + action);
                return;
            }
            if (callback == null) {
                callback = new ServiceCallbackAdapter(4, this, action);
            }
            client.sendCommand(action, params, callback);
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("sendVehicleCommand error: "), "VehicleCtrlMgr");
        }
    }

    public final void setAllWindows(boolean open, boolean fullyOpen) {
        // Open with fullyOpen gives 4, open without it gives 5, and close gives 2; all four window
        // keys get the same value.
        int status = open ? (fullyOpen ? 4 : 5) : 2;
        try {
            JSONObject params = new JSONObject();
            params.put("lf", status);
            params.put("rf", status);
            params.put("lr", status);
            params.put("rr", status);
            sendVehicleCommand("setAllWindowState", params, null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns true when the caller should take the reported percent. A pending target in position
     * is honored: a report within ±3 of it is accepted and clears the target; a report inside the
     * travel range tag..position (±3) is ignored while the motion runs; a report unchanged for
     * 2500 ms takes over. Example with tag 20 and target 80: 50 is ignored, 78 is accepted, and 50
     * held for 2.5 s is accepted.
     */
    public static boolean applyPercent(int percent, SettingEntry item) {
        long now = System.currentTimeMillis();
        item.cachedIndex = percent;
        boolean jump = false;
        // 记录车机上报值最近一次变化的时间
        if (item.order != percent) {
            item.order = percent;
            item.elapsed = now;
        }
        // A hidden entry still records the report time, but it never adopts the value.
        if (item.hidden) return jump;
        if (item.position >= 0) {
            // 终点接近容差：车机报告值在目标 ±3 范围内视为到位
            if (Math.abs(percent - item.position) <= 3) {
                resetPending(item, true);
                return true;
            }
            // Before the lastTime cooldown ends, every report is ignored, including ones outside
            // the range.
            if (now < item.lastTime) return jump;
            // takeover also stops the range check below, so a report that has sat still inside the
            // range for 2500 ms is still accepted.
            boolean takeover = now - item.elapsed >= 2500;
            // 范围检查：车机值在 [min(tag, position)-3, max(tag, position)+3] 内视为仍在运动中（支持正向和反向运行）
            boolean rangeMatch = item.tag >= 0 && item.position >= 0 && !takeover
                    && percent >= Math.min(item.tag, item.position) - 3
                    && percent <= Math.max(item.tag, item.position) + 3;
            // With no start (tag -1) and no takeover, this check fails and the takeover check
            // below is false as well, so the result stays false until the reported value reaches
            // the target or stops changing for 2500 ms.
            if (rangeMatch) return jump;
            // 车机值 2500ms 未变化时，改用车机值同步
            if (takeover) {
                resetPending(item, true);
                jump = true;
            }
        } else {
            // 没有等待中的目标位置时，冷却结束后直接采用车机值
            jump = now >= item.timestamp;
        }
        return jump;
    }

    /**
     * Merges one state snapshot. The operation-mode card comes first, then each visible entry by
     * key. Enabled, stepValue and title are compared before and after, and only changed cells are
     * redrawn. Fields missing from the snapshot read as -1, which most branches treat as no data.
     */
    public final void applyControlSnapshot(JSONObject snapshot) {
        if (snapshot == null) return;
        boolean operationChanged = false;
        if (operationModeItem != null) {
            String oldTitle = operationModeItem.title;
            boolean oldEnabled = operationModeItem.enabled;
            int mode = snapshot.optInt("operation_mode", -1);
            // A missing mode field gives -1, which applyOperationMode ignores. The card is then
            // left alone, and no redraw happens because nothing changed.
            if (!isEchoSuppressed(mode, "operation_mode")) {
                applyOperationMode(mode, operationModeItem);
            }
            operationChanged = oldEnabled != operationModeItem.enabled
                    || !Objects.equals(oldTitle, operationModeItem.title);
        }
        if (operationChanged) {
            refreshCard(operationModeItem);
        }
        for (int i = 0; i < items.size(); i++) {
            SettingEntry item = items.get(i);
            boolean changed = false;
            if (item != null) {
                boolean oldEnabled = item.enabled;
                String oldTitle = item.title;
                int oldProgress = item.stepValue;
                String openStateKey = null;
                int roofTarget = -1;
                switch (item.key) {
                    // Unlike most cases, a missing lock field is not skipped: -1 is not 1, so the
                    // entry shows as off.
                    case "child_lock_right":
                        item.enabled = snapshot.optInt("child_lock_right_state", -1) == 1;
                        item.title = item.enabled ? "已开启" : "已关闭";
                        break;
                    case "energy_mode": {
                        int mode = snapshot.optInt("energy_mode", -1);
                        if (!isEchoSuppressed(mode, "energy_mode")) {
                            applyEnergyMode(mode, item);
                        }
                        break;
                    }
                    case "operation_mode": {
                        int mode = snapshot.optInt("operation_mode", -1);
                        if (!isEchoSuppressed(mode, "operation_mode")) {
                            applyOperationMode(mode, item);
                        }
                        break;
                    }
                    // Read from prefs instead of the snapshot; handleToggle stores this flag
                    // whenever the inside light is switched.
                    case "inside_light":
                        item.enabled = appContext.getSharedPreferences("vehicle_ctrl_prefs", android.content.Context.MODE_PRIVATE)
                                .getBoolean("inside_light_active", false);
                        item.title = item.enabled ? "已开启" : "已关闭";
                        break;
                    case "sunshade_slider": {
                        Integer percent = null;
                        // Only 0 to 100 is accepted; any other value, or a missing key, leaves the
                        // slider alone.
                        if (snapshot.has("sunshade_percent")) {
                            int value = snapshot.optInt("sunshade_percent", -1);
                            if (value >= 0 && value <= 100) {
                                percent = value;
                            }
                        }
                        // When the value is taken, stepValue becomes max(currentValue,
                        // min(maxValue, percent)). For example with currentValue 0 and maxValue
                        // 100, a report of 40 gives stepValue 40 and enabled; a report of 0 gives
                        // 0 and disabled.
                        if (percent != null && applyPercent(percent, item)) {
                            int clamped = Math.min(item.maxValue, percent);
                            item.stepValue = Math.max(item.currentValue, clamped);
                            item.enabled = item.stepValue > item.currentValue;
                        }
                        break;
                    }
                    // Only the key name is chosen here; the shared open-state check after the
                    // switch reads it.
                    case "window_lf":
                        openStateKey = "window_1_state";
                        break;
                    case "window_lr":
                        openStateKey = "window_3_state";
                        break;
                    case "window_rf":
                        openStateKey = "window_2_state";
                        break;
                    case "window_rr":
                        openStateKey = "window_4_state";
                        break;
                    case "trunk":
                        openStateKey = "trunk_state";
                        break;
                    // The two sunroof modes share the sunroof position value; each one is on only
                    // when that position equals its own target.
                    case "moonroof_vent":
                        roofTarget = 6;
                        break;
                    case "moonroof_breath":
                        roofTarget = 5;
                        break;
                    case "child_lock_left":
                        item.enabled = snapshot.optInt("child_lock_left_state", -1) == 1;
                        item.title = item.enabled ? "已开启" : "已关闭";
                        break;
                    case "moonroof_slider": {
                        Integer percent = null;
                        if (snapshot.has("moonroof_percent")) {
                            int value = snapshot.optInt("moonroof_percent", -1);
                            if (value >= 0 && value <= 100) {
                                percent = value;
                            }
                        }
                        if (percent != null && applyPercent(percent, item)) {
                            int clamped = Math.min(item.maxValue, percent);
                            item.stepValue = Math.max(item.currentValue, clamped);
                            item.enabled = item.stepValue > item.currentValue;
                        }
                        break;
                    }
                    case "road_surface_mode": {
                        int mode = snapshot.optInt("road_surface_mode", -1);
                        // The negative check comes after the echo check, so a missing value inside
                        // the window is ignored twice over, and outside it is still skipped.
                        if (!isEchoSuppressed(mode, "road_surface_mode") && mode >= 0) {
                            item.minValue = mode;
                            item.enabled = mode == 2;
                            item.title = mode != 2 ? "普通 Common" : "雪地 Snow";
                        }
                        break;
                    }
                    case "daylight": {
                        int state = snapshot.optInt("daytime_light_state", -1);
                        if (state >= 0) {
                            item.enabled = state == 1;
                            item.title = item.enabled ? "已开启" : "已关闭";
                        }
                        break;
                    }
                    default:
                        break;
                }
                if (openStateKey != null) {
                    // 车窗/后备箱：大于 0 视为已打开
                    int state = snapshot.optInt(openStateKey, -1);
                    if (state >= 0) {
                        item.enabled = state > 0;
                        item.title = item.enabled ? "已打开" : "已关闭";
                    }
                } else if (roofTarget >= 0) {
                    // moonroof_position is preferred, sunroof_state is the fallback, and -1 (no
                    // update) is used when both are absent.
                    int position = snapshot.optInt("moonroof_position", snapshot.optInt("sunroof_state", -1));
                    if (position >= 0) {
                        item.enabled = position == roofTarget;
                        item.title = item.enabled ? "已开启" : "已关闭";
                    }
                }
                // stepValue is in the comparison because only slider moves change it; a slider
                // whose reported position changed gets redrawn even if its title and enabled did
                // not change.
                changed = oldEnabled != item.enabled || oldProgress != item.stepValue
                        || !Objects.equals(oldTitle, item.title);
            }
            if (changed) {
                notifyItemChanged2(i);
            }
        }
    }

    /**
     * Actions in the first switch manage their own state and return. Every other action has
     * enabled flipped first, and the second switch then sends the command for the new state and
     * sets the title. Any exception is logged, and the entry keeps whatever had changed before the
     * failure.
     */
    @SuppressWarnings("all")
    public final void handleToggle(SettingEntry item) {
        if (item == null || item.action == null) return;
        FileLogger.info("VehicleCtrlMgr", "Toggle: " + item.label + " modeValue=" + item.minValue);
        try {
            // 点击时乐观刷新模式状态卡（cycle 动作）
            switch (item.action) {
                case "cycleEnergyMode": {
                    // 1纯电 -> 3混动 -> 2强制EV -> 1纯电 循环下一个
                    int mode = item.minValue == 1 ? 3 : item.minValue == 3 ? 2 : 1;
                    applyEnergyMode(mode, item);
                    sendModeCommand(mode, "setEnergyMode", "energy_mode");
                    refreshCard(item);
                    return;
                }
                case "cycleOperationMode": {
                    // 1经济 -> 3普通 -> 2运动 -> 4雪地 -> 1经济 循环下一个
                    int mode = item.minValue == 1 ? 3 : item.minValue == 3 ? 2 : item.minValue == 2 ? 4 : 1;
                    applyOperationMode(mode, item);
                    sendModeCommand(mode, "setOperationMode", "operation_mode");
                    refreshCard(item);
                    return;
                }
                case "cycleRoadSurfaceMode": {
                    // 1普通 -> 2雪地 -> 1普通 循环
                    int mode = item.minValue == 2 ? 1 : 2;
                    if (mode >= 0) {
                        item.minValue = mode;
                        item.enabled = (mode == 2);
                        item.title = (mode == 2) ? "雪地 Snow" : "普通 Common";
                    }
                    sendModeCommand(mode, "setRoadSurfaceMode", "road_surface_mode");
                    refreshCard(item);
                    return;
                }
                case "toggleScreenOff":
                    // The panel is removed before the delayed task is posted. removePanel clears
                    // every callback on the handler, so posting afterwards is what lets this task
                    // survive.
                    removePanel();
                    handler.postDelayed(new DashboardTask(this, 6), 200);
                    return;
                case "setMoonRoofBreath":
                    item.enabled = !item.enabled;
                    item.title = item.enabled ? "已开启" : "已关闭";
                    // Both sunroof toggles send setMoonRoofState, each with its own fixed value to
                    // switch on and 0 to switch off; applyControlSnapshot later checks the result
                    // against the position each one waits for.
                    sendSimpleCommand(item.enabled ? 0xFD : 0, "setMoonRoofState");
                    return;
                case "setMoonRoofVentilate":
                    item.enabled = !item.enabled;
                    item.title = item.enabled ? "已开启" : "已关闭";
                    sendSimpleCommand(item.enabled ? 0xFC : 0, "setMoonRoofState");
                    return;
                case "setWindowVent":
                    item.enabled = !item.enabled;
                    item.title = item.enabled ? "已开启" : "已关闭";
                    // Both window toggles send all four windows through setAllWindows; they differ
                    // only in the fullyOpen flag.
                    setAllWindows(item.enabled, false);
                    return;
                case "setWindowAir":
                    item.enabled = !item.enabled;
                    item.title = item.enabled ? "已开启" : "已关闭";
                    setAllWindows(item.enabled, true);
                    return;
                case "openTrunk":
                    // enabled is not changed here; for the close path it is left to the
                    // NavBarCallback.
                    if (item.enabled) {
                        // 关闭后备箱：直接发送指令
                        sendVehicleCommand("closeTrunk", null, new NavBarCallback(this, item, false, 2));
                    } else {
                        // Check gear before opening trunk — must be in P
                        boolean gearSafe = false;
                        try {
                            BYDGearboxDeviceManager gearbox = CoreService.gearboxManager;
                            int gear = gearbox != null ? gearbox.getCurrentGear() : -1;
                            // Gear 1 = P; unknown gear (<= 0) is not blocked
                            gearSafe = (gear == 1 || gear <= 0);
                        } catch (Exception e) {
                            gearSafe = true;
                        }
                        if (!gearSafe) {
                            showToast("请先挂入P档再操作后备箱");
                            return;
                        }
                        DispatchRunnable nf = new DispatchRunnable(21, this, item);
                        // The open request is posted to the main thread in a wrapper task; this
                        // branch does not change enabled.
                        new Handler(Looper.getMainLooper()).post(new UiTask2(2, appContext, nf));
                    }
                    return;
            }

            // Every action handled below sees enabled already flipped, so "enabled" means the
            // state just requested.
            item.enabled = !item.enabled;

            switch (item.action) {
                case "setAllWindowOpen": {
                    // 点全开 → 4个窗全开；本项为固定图标，不保持开启状态
                    item.enabled = false;
                    try {
                        JSONObject params = new JSONObject();
                        params.put("lf", 1);
                        params.put("rf", 1);
                        params.put("lr", 1);
                        params.put("rr", 1);
                        sendVehicleCommand("setAllWindowState", params, null);
                    } catch (Exception ignored) {}
                    // 更新4个单独窗口的 UI 状态
                    for (int i = 0; i < items.size(); i++) {
                        SettingEntry w = items.get(i);
                        if ("setBodyWindowCtrlState".equals(w.action)) {
                            w.enabled = true;
                            w.title = "已打开";
                            notifyItemChanged2(i);
                        }
                    }
                    break;
                }
                case "setAllWindowClose": {
                    // 点全关 → 4个窗全关
                    item.enabled = false;
                    try {
                        JSONObject params = new JSONObject();
                        params.put("lf", 2);
                        params.put("rf", 2);
                        params.put("lr", 2);
                        params.put("rr", 2);
                        sendVehicleCommand("setAllWindowState", params, null);
                    } catch (Exception ignored) {}
                    // 更新4个单独窗口的 UI 状态
                    for (int i = 0; i < items.size(); i++) {
                        SettingEntry w = items.get(i);
                        if ("setBodyWindowCtrlState".equals(w.action)) {
                            w.enabled = false;
                            w.title = "已关闭";
                            notifyItemChanged2(i);
                        }
                    }
                    break;
                }
                case "setAllWindowCtrlState": {
                    // 批量逐个控制：500ms间隔逐个执行 setBodyWindowCtrlState
                    int windowState = item.enabled ? 1 : 2; // 1=open, 2=close
                    // Windows 1 to 4 are sent at 0, 500, 1000 and 1500 ms; removePanel cancels any
                    // that have not run yet.
                    for (int w = 1; w <= 4; w++) {
                        final int wIdx = w;
                        final int ws = windowState;
                        handler.postDelayed(new QuickSettingsTask2(this, wIdx, ws, 2), (wIdx - 1) * 500L);
                    }
                    // 同步更新所有窗口的 UI 状态卡
                    for (int i = 0; i < items.size(); i++) {
                        SettingEntry w = items.get(i);
                        if ("setBodyWindowCtrlState".equals(w.action)) {
                            w.enabled = item.enabled;
                            w.title = item.enabled ? "已打开" : "已关闭";
                            notifyItemChanged2(i);
                        }
                    }
                    break;
                }
                case "setBodyWindowCtrlState": {
                    // The window number is chosen by label, so a label that matches none of the
                    // four sends window 0.
                    int windowIndex = 0;
                    switch (item.label) {
                        case "左前窗": windowIndex = 1; break;
                        case "右前窗": windowIndex = 2; break;
                        case "左后窗": windowIndex = 3; break;
                        case "右后窗": windowIndex = 4; break;
                    }
                    try {
                        JSONObject p = new JSONObject();
                        p.put("window", windowIndex);
                        p.put("state", item.enabled ? 1 : 2); // 1=打开, 2=关闭
                        sendVehicleCommand("setBodyWindowCtrlState", p, null);
                    } catch (Exception ignored) {}
                    item.title = item.enabled ? "已打开" : "已关闭";
                    break;
                }
                case "setDayTimeLightState":
                    sendSimpleCommand(item.enabled ? 1 : 2, item.action);
                    item.title = item.enabled ? "已开启" : "已关闭";
                    // Also passes the new state to the navigation bar so its copy of the control
                    // stays in sync.
                    notifyNavBar("daylight", item.enabled);
                    break;
                case "setInsideLightDoorState":
                    sendVehicleCommand(item.enabled ? "turnOnInsideLight" : "turnOffInsideLight", null, null);
                    item.title = item.enabled ? "已开启" : "已关闭";
                    // Persisted because applyControlSnapshot reads the inside-light state from
                    // this flag, not from the car.
                    appContext.getSharedPreferences("vehicle_ctrl_prefs", android.content.Context.MODE_PRIVATE)
                            .edit().putBoolean("inside_light_active", item.enabled).apply();
                    notifyNavBar("inside_light", item.enabled);
                    break;
                case "setChildLockLeft":
                case "setChildLockRight": {
                    // 左童锁 area=6，右童锁 area=7；action 1=上锁 0=解锁
                    int area = "setChildLockLeft".equals(item.action) ? 6 : 7;
                    try {
                        JSONObject p = new JSONObject();
                        p.put("area", area);
                        p.put("action", item.enabled ? 1 : 0);
                        sendVehicleCommand("setDoorLock", p, null);
                    } catch (Exception ignored) {}
                    item.title = item.enabled ? "已开启" : "已关闭";
                    break;
                }
                case "setEnergyFeedback":
                    sendSimpleCommand(item.enabled ? 2 : 1, item.action);
                    item.title = item.enabled ? "较大" : "标准";
                    notifyNavBar("energy_feedback", item.enabled);
                    break;
                case "setEngineVoiceSimulatorState":
                    sendSimpleCommand(item.enabled ? 1 : 0, item.action);
                    item.title = item.enabled ? "已开启" : "已关闭";
                    notifyNavBar("engine_voice", item.enabled);
                    break;
                case "setSocSaveSwitch":
                    sendSimpleCommand(item.enabled ? 2 : 1, item.action);
                    // This action changes the label instead of the title and clears the title, so
                    // a status card would show "--".
                    item.label = item.enabled ? "强制保电" : "智能保电";
                    item.title = null;
                    break;
                default:
                    sendSimpleCommand(item.enabled ? 1 : 0, item.action);
                    item.title = item.enabled ? "已开启" : "已关闭";
                    break;
            }
        } catch (Exception e) {
            FileLogger.error("VehicleCtrlMgr", "handleToggleClick crash: " + e.getMessage(), e);
        }
    }

    /**
     * Only entries bound by bindCard have views; any other entry is ignored. The icon is id when
     * non-zero, otherwise kind, and an empty or null title shows as "--".
     */
    public final void refreshCard(SettingEntry item) {
        if (item == null) return;
        ControlCardViews holder = cardViews.get(item.key);
        if (holder == null) return;
        boolean dark = isLightMode();
        int bgColor = item.enabled
                ? (dark ? 0x332197F3 : 0x664FC3F7)
                : ThemeColors.overlayColor(dark);
        holder.cardView.setCardBackgroundColor(bgColor);
        int iconId = item.id != 0 ? item.id : item.kind;
        holder.imageView.setImageResource(iconId);
        if (dark) {
            holder.imageView.setColorFilter(ThemeColors.subtitleColor(true), PorterDuff.Mode.SRC_IN);
        } else {
            holder.imageView.clearColorFilter();
        }
        String controlName = item.label;
        holder.labelView.setText(controlName);
        holder.labelView.setTextColor(ThemeColors.hintColor(dark));
        String title = item.title;
        String titleTv = (title == null || title.isEmpty()) ? "--" : item.title;
        holder.detailView.setText(titleTv);
        holder.detailView.setTextColor(ThemeColors.textColor(dark));
    }

    /**
     * Clears the pending target and both cooldowns, so the next applyPercent call is treated as a
     * first report. index is cleared only when asked; applyPercent always asks.
     */
    public static void resetPending(SettingEntry item, boolean resetRangeLower) {
        if (item == null) return;
        item.position = -1;
        item.tag = -1;
        item.lastTime = 0L; // 清除冷却时间
        item.order = -1;    // 重置上报值变化检测
        item.elapsed = 0L;
        item.timestamp = 0L;
        if (resetRangeLower) {
            item.index = -1;
        }
    }

    /**
     * A null entry hides the card, which is how showPanel switches off the energy and road-surface
     * cards. If any sub-view is missing, the card is left as it was and not registered, so
     * refreshCard later skips it.
     */
    public final void bindCard(SettingEntry item, int cvId, int ivId, int labelId, int detailId) {
        if (panelView == null) return;
        CardView cardView = panelView.findViewById(cvId);
        if (item == null) {
            if (cardView != null) cardView.setVisibility(View.GONE);
            return;
        }
        ImageView imageView = panelView.findViewById(ivId);
        TextView labelView = panelView.findViewById(labelId);
        TextView detailView = panelView.findViewById(detailId);
        if (cardView == null || imageView == null || labelView == null || detailView == null) return;
        cardView.setVisibility(View.VISIBLE);
        cardViews.put(item.key, new ControlCardViews(cardView, imageView, labelView, detailView));
        cardView.setOnClickListener(new MultiClickListener(6, this, item));
        refreshCard(item);
    }

    public final void refreshPanelBackground() {
        if (panelView == null) return;
        final View rootV = panelView.findViewById(ViewIds.vehicle_panel_root);
        if (rootV == null) return;
        final boolean dark = isLightMode();
        // The tag marks that a glass background is already on the root. Only when it is absent is
        // a solid color put down first, so a redraw never hides the glass behind a flat color.
        boolean glassSet = rootV.getTag(ViewIds.tag_vehicle_panel_glass_bg) != null;
        if (!glassSet) {
            rootV.setBackgroundColor(ThemeColors.panelStroke(dark));
        }
        // 在后台线程中生成模糊背景，避免主线程阻塞
        executor.execute(new NavBarTaskRunnable(6, this, dark));
    }

    public final void setTextById(int textId, String text) {
        if (panelView == null) return;
        TextView textView = panelView.findViewById(textId);
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * The corner radius is 12 dp. When DrawableFactory returns no blur for a layer, a plain
     * rounded rectangle in the overlay color is used instead, so every readout card still gets a
     * background.
     */
    public final void applyCardBackgrounds() {
        if (panelView == null) return;
        boolean dark = isLightMode();
        int overlayColor = ThemeColors.overlayColor(dark);
        float cornerRadius = dpToPx(12);
        for (int id : VALUE_VIEW_IDS) {
            View cardView = panelView.findViewById(id);
            if (cardView == null) continue;
            View cardLayer = cardView.getParent() instanceof View ? (View) cardView.getParent() : null;
            if (cardLayer == null) continue;
            Drawable bg = DrawableFactory.blurBackgroundFor(overlayColor, cornerRadius, cardLayer);
            if (bg == null) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setCornerRadius(cornerRadius);
                drawable.setColor(overlayColor);
                bg = drawable;
            }
            cardLayer.setBackground(bg);
        }
    }

    /**
     * Rounds to the nearest pixel; for example 12 dp at density 1.5 gives 18 px, and 1 dp at
     * density 0.4 gives 0, which callers raise to 1.
     */
    public final int dpToPx(float dp) {
        return Math.round(dp * appContext.getResources().getDisplayMetrics().density);
    }

    /**
     * Reaches the service through its static instance and posts to its handler. Any Throwable is
     * swallowed, so a nav-bar problem never interrupts a toggle.
     */
    public static void notifyNavBar(String key, boolean extra) {
        try { NavBarService svc = NavBarService.instance;
            if (svc != null) svc.handler.post(new UiTask3(svc, key, extra, 2));
        } catch (Throwable ignored) {}
    }

    public final void applyContentLayout() {
        if (panelView == null) return;
        // Landscape stacks the model image above the state section with weights 1.05 and 0.95 and
        // a horizontal divider. Portrait places them side by side with equal weights and a
        // vertical divider that has 16 dp margins on each side.
        boolean landscape = OrientationUtil.isLandscape(appContext, false);
        View content = panelView.findViewById(ViewIds.vehicle_content);
        if (content instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) content;
            if (landscape) {
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER_VERTICAL);
            }
            // Assumes the first three children are model frame, divider and state section, in that
            // order; with fewer than three, only orientation and gravity change.
            if (layout.getChildCount() >= 3) {
                View modelFrame = layout.getChildAt(0);
                View divider = layout.getChildAt(1);
                View stateSection = layout.getChildAt(2);
                if (landscape) {
                    LinearLayout.LayoutParams modelLp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.05f);
                    modelLp.setMargins(0, 0, 0, dpToPx(6));
                    modelFrame.setLayoutParams(modelLp);
                    LinearLayout.LayoutParams divLp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            Math.max(1, dpToPx(1)));
                    divLp.setMargins(0, dpToPx(4), 0, dpToPx(8));
                    divider.setLayoutParams(divLp);
                    LinearLayout.LayoutParams stateLp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.95f);
                    stateSection.setLayoutParams(stateLp);
                } else {
                    LinearLayout.LayoutParams modelLp = new LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                    modelLp.setMargins(0, 0, 0, 0);
                    modelFrame.setLayoutParams(modelLp);
                    LinearLayout.LayoutParams divLp = new LinearLayout.LayoutParams(
                            Math.max(1, dpToPx(1)), LinearLayout.LayoutParams.MATCH_PARENT);
                    divLp.setMargins(dpToPx(16), 0, dpToPx(16), 0);
                    divider.setLayoutParams(divLp);
                    LinearLayout.LayoutParams stateLp = new LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                    stateSection.setLayoutParams(stateLp);
                }
            }
        }
        // The padding is the same in both orientations; only the scroll bar and over-scroll
        // behavior differ.
        if (recyclerView != null) {
            if (landscape) {
                recyclerView.setPadding(0, 0, 0, dpToPx(4));
                recyclerView.setVerticalScrollBarEnabled(false);
                recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            } else {
                recyclerView.setPadding(0, 0, 0, dpToPx(4));
                recyclerView.setVerticalScrollBarEnabled(true);
                recyclerView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
            }
        }
    }

    /**
     * Does nothing when already at the requested state or while a transition is running.
     * transitioning is set here, before the executor runs the task, so a second call made in
     * between is turned away.
     */
    public final void animateExpand(boolean collapse) {
        final boolean targetExpanded = !collapse;
        if (expanded == targetExpanded || transitioning) return;
        transitioning = true;
        executor.execute(new StateTransitionTask(this, collapse, targetExpanded, 2));
    }

    /**
     * Does nothing while showing. A panel view still held from an earlier show is detached first,
     * with its animation listener removed, so that no earlier hide callback runs against the new
     * view.
     */
    public final void showPanel() {
        if (showing) return;
        View old = panelView;
        if (old != null) {
            // 取消上次写入的 hide 动画回调，避免 removePanel 后再次触发。
            View vc = old.findViewById(ViewIds.vehicle_content);
            if (vc != null) {
                vc.animate().setListener(null);
                vc.animate().cancel();
            }
            removePanel();
        }
        Context context = appContext;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        boolean isLandscape = OrientationUtil.isLandscape(context, false);
        // Both counters start at zero so each show gets a full set of retries.
        retryCount = 0;
        queryRetryCount = 0;

        try {
            // Inflated through a theme wrapper so the layout's themed attributes resolve against
            // the app theme rather than the bare application context. A failure returns with
            // showing still false.
            View v = LayoutInflater.from(new ContextThemeWrapper(context, AppResources.Theme_NavDemo)).inflate(LayoutResources.vehicle_control_panel, null, false);
            panelView = v;
        } catch (Exception e) {
            FileLogger.error("VehicleCtrlMgr", "inflate failed", e);
            return;
        }

        // In landscape the two panel values are swapped against the screen sides, so panelLongSide
        // is the screen's short side there.
        int screenShortSide = Math.min(dm.widthPixels, dm.heightPixels);
        int screenLongSide = Math.max(dm.widthPixels, dm.heightPixels);
        int panelShortSide = isLandscape ? screenLongSide : screenShortSide;
        int panelLongSide = isLandscape ? screenShortSide : screenLongSide;

        spanCount = 5; // 五列
        float density = dm.density;
        int itemSpacing = (int)(10 * density);
        int reservedWidth = (int)(64 * density);
        if (isLandscape) {
            // 图标至少 48dp
            cellWidth = Math.max((int)(density * 48), (panelLongSide - reservedWidth) / 5 - itemSpacing);
        } else {
            // Example with a 1920 px panelLongSide at density 1.5: ((1920 - 96 - 49) / 2 - 60) / 5
            // - 15 = (887 - 60) / 5 - 15 = 165 - 15 = 150 px.
            cellWidth = ((panelLongSide - reservedWidth - (int)(33 * density)) / 2 - (int)(density * 40)) / 5 - itemSpacing;
        }

        // The card map is cleared before binding, so views from an earlier inflation are never
        // refreshed by mistake.
        cardViews.clear();
        bindCard(null, ViewIds.card_energy_mode,
                ViewIds.iv_energy_mode_icon, ViewIds.tv_energy_mode_title, ViewIds.tv_energy_mode_value);
        bindCard(operationModeItem, ViewIds.card_operation_mode,
                ViewIds.iv_operation_mode_icon, ViewIds.tv_operation_mode_title, ViewIds.tv_operation_mode_value);
        bindCard(null, ViewIds.card_road_surface_mode,
                ViewIds.iv_road_surface_mode_icon, ViewIds.tv_road_surface_mode_title, ViewIds.tv_road_surface_mode_value);

        // Used without a null check, so the layout must contain this grid.
        recyclerView = panelView.findViewById(ViewIds.rv_vehicle_controls);
        // With no item animator, notifyItemChanged2 redraws cells in place without a crossfade.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        if (isLandscape) {
            recyclerView.setVerticalScrollBarEnabled(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        View closeBtn = panelView.findViewById(ViewIds.btn_close_panel);
        if (closeBtn != null) closeBtn.setOnClickListener(new ClickHandler(3, this));

        View editBtn = panelView.findViewById(ViewIds.btn_edit_controls);
        if (editBtn != null) editBtn.setVisibility(View.GONE);

        // 状态栏高度，让面板不要盖住状态栏区域
        int statusBarHeight = 0;
        // The system status-bar dimension is looked up by name; if it is absent the height stays 0
        // and the padding is unchanged. The view is freshly inflated on each show, so the height
        // is added only once.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) statusBarHeight = context.getResources().getDimensionPixelSize(resId);

        View panelRoot = panelView.findViewById(ViewIds.vehicle_content);
        panelRoot.setPadding(panelRoot.getPaddingLeft(),
                panelRoot.getPaddingTop() + statusBarHeight,
                panelRoot.getPaddingRight(), panelRoot.getPaddingBottom());

        // Sets the start state for the entrance: 0.70 alpha and a 4% downward offset, or already
        // in place when animations are disabled; the pre-draw listener below plays the entrance
        // from here.
        boolean noAnim = WidgetBarManager.isAnimDisabled(context);
        panelRoot.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        panelRoot.setAlpha(noAnim ? 1f : 0.70f);
        panelRoot.setTranslationY(noAnim ? 0 : panelShortSide * 0.04f);
        panelRoot.setScaleX(1f);
        panelRoot.setScaleY(1f);

        // TYPE_APPLICATION_OVERLAY is required for app overlays from Android O on; older versions
        // use TYPE_SYSTEM_ALERT.
        int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // Full-screen and not focusable, so key input and the soft keyboard stay with the window
        // below; FLAG_LAYOUT_IN_SCREEN lets it span the status-bar area, which the padding above
        // offsets.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.screenOrientation = OrientationUtil.getForcedOrientation(context);

        // 应用主题颜色（Light/Dark自动切换）
        View localView = panelView;
        if (localView != null) {
            boolean dark = isLightMode();
            View rootView = localView.findViewById(ViewIds.vehicle_panel_root);
            // tag 为 null 表示 refreshPanelBackground 还没贴上玻璃图时，先垫一层纯色兜底
            if (rootView != null && rootView.getTag(ViewIds.tag_vehicle_panel_glass_bg) == null) {
                rootView.setBackgroundColor(ThemeColors.panelStroke(dark));
            }
            View contentView = localView.findViewById(ViewIds.vehicle_content);
            // 遍历内容区的所有子 View，恢复分隔线颜色
            if (contentView != null && rootView != null) {
                // Dividers are found by shape: children with no id and a layout width of exactly 1
                // px get the scrim color. This casts the content view to ViewGroup.
                for (int i = 0; i < ((ViewGroup) contentView).getChildCount(); i++) {
                    View child = ((ViewGroup) contentView).getChildAt(i);
                    if (child.getId() == View.NO_ID && child.getLayoutParams().width == 1) {
                        child.setBackgroundColor(ThemeColors.scrimColor(dark));
                    }
                }
            }
            ThemeColors.applyTextTheme(localView, dark);
            // 恢复标题栏图标颜色
            int iconTint = ThemeColors.subtitleColor(dark);
            // 恢复关闭按钮颜色
            View closeV = localView.findViewById(ViewIds.btn_close_panel);
            // The close control may be a TextView or an ImageView; a TextView gets the text "完成"
            // and the background color as its text color, and an ImageView gets the subtitle tint.
            if (closeV instanceof TextView) {
                TextView closeTv = (TextView) closeV;
                closeTv.setText("完成");
                closeTv.setTextColor(ThemeColors.backgroundColor(dark));
            } else if (closeV instanceof ImageView) {
                ((ImageView) closeV).setColorFilter(iconTint, PorterDuff.Mode.SRC_IN);
            }
            // 恢复编辑按钮图标颜色
            View editBtnV = localView.findViewById(ViewIds.btn_edit_controls);
            if (editBtnV instanceof ImageView) ((ImageView) editBtnV).setColorFilter(iconTint, PorterDuff.Mode.SRC_IN);
            // 恢复车辆状态和行车信息文字颜色
            if (panelView != null) {
                int tc = ThemeColors.textColor(dark);
                int[] valueIds = VALUE_VIEW_IDS;
                for (int id : valueIds) {
                    TextView tv = panelView.findViewById(id);
                    if (tv != null) tv.setTextColor(tc);
                }
                applyCardBackgrounds();
            }
            refreshCard(operationModeItem);
        }

        refreshPanelBackground();
        // 在后台线程中加载车辆模型图片
        View viewContainer = panelView;
        if (viewContainer != null) {
            ImageView ivModel = viewContainer.findViewById(ViewIds.iv_vehicle_model);
            if (ivModel != null) {
                executor.execute(new DispatchRunnable(20, this, ivModel));
            }
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridSpanLookup(this));
        gridLayoutManager.getSpanSizeLookup().setSpanIndexCacheEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        // A cache sized to the full list keeps every cell bound, so scrolling does not rebind
        // cells.
        recyclerView.setItemViewCacheSize(items.size());

        // 重复进入时清理旧状态
        for (SettingEntry item : items) {
            item.enabled = false;
            item.title = null;
        }
        recyclerView.setAdapter(new VehicleControlAdapter(this, items));

        try {
            if (overlayContainer != null) {
                // 容器模式：面板添加到容器中
                overlayContainer.removeAllViews();
                FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                overlayContainer.addView(panelView, containerParams);
                overlayContainer.setVisibility(View.VISIBLE);
            } else {
                windowManager.addView(panelView, params);
            }
            // showing is set only after the attach succeeds, so a failed attach leaves the manager
            // able to show again.
            showing = true;
            applyContentLayout();
            if (navBridge != null) navBridge.onSuspend();

            // 入场动画后再查询初始状态
            long animDuration = noAnim ? 120L : 500L;
            Runnable initialStatesRunnable = new DashboardTask(this, 1);
            handler.postDelayed(initialStatesRunnable, animDuration + 20);

            panelRoot.getViewTreeObserver().addOnPreDrawListener(
                    new FadeInPreDrawListener(this, panelRoot, noAnim));
        } catch (Exception e) {
            // On failure the view references are dropped; showing is still false unless the attach
            // itself succeeded.
            FileLogger.error("VehicleCtrlMgr", "show failed", e);
            panelView = null;
            recyclerView = null;
        }
    }

    /**
     * Synchronous teardown. It cancels all handler work (retries, staggered window commands,
     * pending toasts), unregisters the push listener, and detaches with removeViewImmediate. It
     * does not resume the navigation bar; hidePanel does that only when there is no content view
     * to animate.
     */
    public final void removePanel() {
        // 防重入
        if (hiding) return;
        hiding = true;
        handler.removeCallbacksAndMessages(null);
        // 取消注册 IPC 监听
        if (listening && connectionListener != null) {
            try {
                CoreServiceClient client = CoreServiceClient.getInstance();
                // If there is no client instance the call throws, which is caught, and listening
                // is still cleared below.
                client.removeListener(connectionListener);
            } catch (Throwable ignored) {}
            listening = false;
        }
        showing = false;
        if (panelView != null) {
            // 取消 hide 动画回调，避免僵尸 listener 在 panelView=null 后再次执行。
            try {
                View vc = panelView.findViewById(ViewIds.vehicle_content);
                if (vc != null) {
                    vc.animate().setListener(null);
                    vc.animate().cancel();
                }
            } catch (Exception ignored) {}
            try {
                if (overlayContainer != null) {
                    overlayContainer.removeAllViews();
                    overlayContainer.setVisibility(View.GONE);
                } else {
                    windowManager.removeViewImmediate(panelView);
                }
            } catch (Exception ignored) {}
            panelView = null;
            recyclerView = null;
        }
        hiding = false;
    }

    /**
     * showing is cleared at once, so a second call during the exit animation returns early. The
     * content fades out over 350 ms with accelerating easing, or 80 ms with no offset when
     * animations are disabled, and the completion is handled by the listener given the content
     * view.
     */
    public final void hidePanel() {
        if (!showing || panelView == null) return;
        showing = false;
        // 恢复导航栏状态
        if (navBridge != null) {
            NavBarService navService = navBridge.service;
            if (navService.restorePending) {
                navService.restorePending = false;
                navService.handler.post(new BackgroundTask(10));
            }
            // Marks the next 500 ms for the navigation bar service to read through suppressUntil.
            NavBarService.suppressUntil = System.currentTimeMillis() + 500;
        }
        final View content = panelView.findViewById(ViewIds.vehicle_content);
        // Without a content view there is nothing to animate, so the panel is removed at once and
        // the navigation bar resumed.
        if (content == null) {
            removePanel();
            if (navBridge != null) navBridge.onResume();
            return;
        }
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        int panelShortSide = Math.min(dm.widthPixels, dm.heightPixels);
        boolean noAnim = WidgetBarManager.isAnimDisabled(appContext);
        content.animate().cancel();
        content.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        content.animate()
                .alpha(0f)
                .translationY(noAnim ? 0 : panelShortSide * 0.04f)
                .setDuration(noAnim ? 80 : 350)
                .setInterpolator(new AccelerateInterpolator(2.0f))
                .setListener(new LayerResetListener(this, content))
                .start();
    }
}
