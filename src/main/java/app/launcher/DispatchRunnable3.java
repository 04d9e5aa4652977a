/*
 * Runnable that stores a target, an int and a payload, then casts them according to kind to run a
 * single UI or command action. The actions are wallpaper pager setup, page play-state and bitmap
 * updates, Core commands, tile and switch refreshes, vehicle mode snapshots, card colours and
 * closing the floating window. Case 1 sets up the pager and posts a kind 2 instance of this class
 * 200 ms later. Each stored object must have the type its kind expects, or run throws
 * ClassCastException. The two constructors differ only in argument order.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.profileinstaller.DeviceProfileWriter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.xy.launcher.MainActivity;
import com.xy.launcher.ipc.CoreServiceClient;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一处理单 action 的简单 Runnable
 * <p>
 * kind 编码：
 * 0: DeviceProfileWriter 写入
 * 1: MainActivity: 初始化壁纸 ViewPager2
 * 2: MainActivity: 更新页面播放状态
 * 3: PageChangeCallback: 页面选中后处理
 * 4: MultiCallbackAdapter: 显示位图
 * 5: QuickSettingsManager: 发送 Core 命令
 * 6: QuickSettingsManager: 更新磁贴视图
 * 7: 更新开关项状态
 * 8: VehicleCommandCallback: 发送模式设置
 * 9: VehicleControlAdapter: 更新卡片背景色
 * 其他: PiPManager: 关闭悬浮窗
 * </p>
 */
public final class DispatchRunnable3 implements Runnable {

    /**
     * Chooses the branch in run, and with it what target, index and payload must hold.
     */
    public final int kind;
    public final Object target;
    /**
     * Per-kind integer: start page, pager position, expected pending count, switch value, mode, or
     * a value passed on to PiPTask.
     */
    public final int index;
    public final Object payload;

    public DispatchRunnable3(Object target, int index, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                // Kind 0 has no action here and throws on every run.
                throw new UnsupportedOperationException("DeviceProfileWriter's own lambda: library-internal");
            }
            case 1 -> {
                // MainActivity: 初始化壁纸 ViewPager2
                MainActivity activity = (MainActivity) target;
                List files = (List) payload;
                int startIndex = index;
                // Returns before touching the pager if the activity was destroyed before this ran.
                if (activity.destroyed) return;
                WallpaperAdapter adapter = new WallpaperAdapter(activity, files);
                activity.wallpaperPager.setAdapter(adapter);
                // 检测是否有视频页面
                boolean hasVideo = false;
                // Every entry is cast to String, and the scan stops at the first one
                // MainActivity.isVideoFile accepts.
                for (Object path : files) {
                    if (MainActivity.isVideoFile((String) path)) {
                        hasVideo = true;
                        break;
                    }
                }
                int offscreenLimit = hasVideo ? 1 : 1; // 始终保留至少1侧的相邻页面
                activity.wallpaperPager.setOffscreenPageLimit(offscreenLimit);
                // 设置裁剪属性，防止 ViewPager2 拖拽时内容被裁剪
                activity.wallpaperPager.setClipChildren(false);
                activity.wallpaperPager.setClipToPadding(false);
                // 同时设置 ViewPager2 内部 RecyclerView 的 clipChildren
                try {
                    // Reaches ViewPager2's private mRecyclerView field by reflection; any failure,
                    // such as a missing field, is ignored and setup carries on.
                    Field mRecyclerViewField =
                            ViewPager2.class.getDeclaredField("mRecyclerView");
                    mRecyclerViewField.setAccessible(true);
                    View recyclerView = (View) mRecyclerViewField.get(activity.wallpaperPager);
                    if (recyclerView instanceof ViewGroup) {
                        ((ViewGroup) recyclerView).setClipChildren(false);
                        ((ViewGroup) recyclerView).setClipToPadding(false);
                    }
                } catch (Exception ignored) {
                }
                // 设置页面切换效果
                activity.wallpaperPager.setPageTransformer(new FadeSlidePageTransformer());
                // An out-of-range start index falls back to page 0.
                if (startIndex < 0 || startIndex >= files.size()) startIndex = 0;
                List items = adapter.items;
                // Uses the size of adapter.items, not files. Example: 4 items with startIndex 2
                // give 4 * 50 + 2 = 202, and an empty list gives 0.
                int initialPosition = items.isEmpty() ? 0 : (items.size() * 50) + startIndex;
                // Jumps without a smooth scroll and calls onPageSelected directly, because the
                // page-change callback is registered only further down and would not see this
                // selection.
                activity.wallpaperPager.setCurrentItem(initialPosition, false);
                adapter.onPageSelected(initialPosition);
                // Play state is refreshed 200 ms later through kind 2 of this class, and
                // MainActivityTask 12 runs after 500 ms.
                activity.mainHandler.postDelayed(new DispatchRunnable3(activity, adapter, initialPosition, 2), 200L);
                activity.mainHandler.postDelayed(new MainActivityTask(activity, 12), 500L);
                activity.pageChangeCallback = new PageChangeCallback(activity, adapter);
                activity.wallpaperPager.registerOnPageChangeCallback(activity.pageChangeCallback);
                // 增大 ViewPager2 滑动阈值，让水平滑动更苛刻
                ViewPager2 pager = activity.wallpaperPager;
                try {
                    Field recyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
                    recyclerViewField.setAccessible(true);
                    RecyclerView recyclerView = (RecyclerView) recyclerViewField.get(pager);
                    if (recyclerView != null) {
                        Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
                        touchSlopField.setAccessible(true);
                        // The original slop is read only while the stored value is below zero, so
                        // running this again still triples the original instead of compounding it.
                        // Example: slop 8 is set to 24 each time.
                        if (activity.originalTouchSlop < 0) {
                            activity.originalTouchSlop = touchSlopField.getInt(recyclerView);
                        }
                        touchSlopField.setInt(recyclerView, activity.originalTouchSlop * 3);
                        FileLogger.info("MainActivity",
                                "ViewPager2 swipe threshold: " + activity.originalTouchSlop + " -> " + activity.originalTouchSlop * 3);
                    }
                } catch (Exception e) {
                    ErrorLogger.logError(e, new StringBuilder("increaseViewPagerSwipeThreshold failed: "), "MainActivity");
                }
            }
            case 2 -> {
                // MainActivity: 更新页面播放状态
                MainActivity activity = (MainActivity) target;
                WallpaperAdapter adapter = (WallpaperAdapter) payload;
                // index is the pager position whose holders get their play state updated.
                activity.updateHolderPlayState(adapter, index);
            }
            case 3 -> {
                // PageChangeCallback: 页面选中后处理
                PageChangeCallback callback = (PageChangeCallback) target;
                WallpaperAdapter adapter = (WallpaperAdapter) payload;
                MainActivity activity = callback.activity;
                // Clears the activity's pending select reference, then selects the page, updates
                // play state and binds the bitmap for that position, in that order.
                activity.pendingSelectTask = null;
                int position = index;
                adapter.onPageSelected(position);
                activity.updateHolderPlayState(adapter, position);
                MainActivity.bindPageBitmap(activity, adapter, position);
            }
            case 4 -> {
                // MultiCallbackAdapter: 显示位图
                MultiCallbackAdapter adapter = (MultiCallbackAdapter) target;
                Bitmap newBitmap = (Bitmap) payload;
                // index is the page the decoded bitmap is applied to.
                adapter.applyBitmapToPage(newBitmap, index);
            }
            case 5 -> {
                // QuickSettingsManager: 发送 Core 命令
                QuickSettingsManager qsm = (QuickSettingsManager) target;
                int intValue = index;
                String command = (String) payload;
                // Sends {"value": index} under the command name only when a client exists and is
                // connected; otherwise nothing is sent or logged. Any exception, JSON errors
                // included, is logged along with the command name.
                try {
                    CoreServiceClient client = CoreServiceClient.getInstance();
                    if (client != null && client.isConnected()) {
                        JSONObject data = new JSONObject();
                        data.put("value", intValue);
                        client.sendCommand(command, data);
                    }
                } catch (Exception e) {
                    ErrorLogger.logError(e, new StringBuilder("sendCoreCommand ").append(command).append(": "), "QuickSettingsMgr");
                }
            }
            case 6 -> {
                // QuickSettingsManager: 动态队列更新
                QuickSettingsManager qsm = (QuickSettingsManager) target;
                DashTile tile = (DashTile) payload;
                int idx = index;
                // Acts only if index still equals qsm.pendingCount when this runs, so an update
                // posted for an older count is dropped. The label comes from the tile's provider
                // when it has one, and from tile.label otherwise.
                if (qsm.pendingCount == idx) {
                    LabelProvider provider = tile.provider;
                    qsm.updateTileView(tile, false, provider != null ? provider.getLabel() : tile.label);
                }
            }
            case 7 -> {
                // 更新开关项状态并刷新对应条目
                ServiceCallbackAdapter callback = (ServiceCallbackAdapter) target;
                SettingEntry item = (SettingEntry) payload;
                int value = index;
                // Any positive value switches the item on; zero or a negative value switches it
                // off, and the title text follows the same test.
                item.enabled = value > 0;
                item.title = value > 0 ? "\u5df2\u6253\u5f00" : "\u5df2\u5173\u95ed";
                VehicleControlManager listAdapter = (VehicleControlManager) callback.first;
                // The row is found by an equality lookup in the list adapter's items; if the item
                // is gone, no refresh is requested.
                int position = listAdapter.items.indexOf(item);
                if (position >= 0) {
                    listAdapter.notifyItemChanged2(position);
                }
            }
            case 8 -> {
                // VehicleCommandCallback: 发送模式设置
                VehicleCommandCallback callback = (VehicleCommandCallback) target;
                String key = (String) payload;
                int mode = index;
                try {
                    JSONObject snapshot = new JSONObject();
                    // The snapshot maps one key to the mode; a JSONException is only logged as a
                    // warning.
                    snapshot.put(key, mode);
                    callback.host.applyControlSnapshot(snapshot);
                } catch (JSONException e) {
                    FileLogger.warn("VehicleCtrlMgr", "sendModeSetCommand snapshot error: " + e.getMessage());
                }
            }
            case 9 -> {
                // 仍在原位置的 ViewHolder 才更新背景色
                VehicleControlAdapter outer = (VehicleControlAdapter) target;
                ControlViewHolder2 holder = (ControlViewHolder2) payload;
                int expectedPos = index;
                // The colour is skipped when the holder's adapter position no longer equals index,
                // so a holder rebound to another row keeps its own colour.
                if (holder.getAdapterPosition() == expectedPos) {
                    holder.cardView.setCardBackgroundColor(ThemeColors.overlayColor(outer.host.isLightMode()));
                }
            }
            default -> {
                // PiPManager: 关闭悬浮窗
                PiPManager outer = (PiPManager) target;
                View pipView = (View) payload;
                try {
                    // In embedded mode the container is emptied and hidden. When not embedded, or
                    // when there is no container, the pip view is removed from the window manager
                    // instead. Removal errors are swallowed.
                    if (outer.usingEmbedded) {
                        ViewGroup container = outer.embeddedContainer;
                        if (container != null) {
                            container.removeAllViews();
                            outer.embeddedContainer.setVisibility(View.GONE);
                        } else {
                            outer.windowManager.removeView(pipView);
                        }
                    } else {
                        outer.windowManager.removeView(pipView);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                // 恢复 MediaBridge
                NavBarServiceCallback bridge = outer.mediaBridge;
                if (bridge != null) {
                    bridge.onResume();
                }
                outer.releaseViews();
                new Thread(new PiPTask(outer, index, 9)).start();
            }
        }
    }

    /**
     * Holds the same fields as the other constructor but takes payload before index; case 1 uses
     * this form to post kind 2.
     */
    public DispatchRunnable3(Object target, Object payload, int index, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.index = index;
    }

}
