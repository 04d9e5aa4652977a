/*
 * Sends clicks from many different views to one handler, picked by an integer code that is fixed
 * at construction. It also holds two untyped arguments whose real types depend on that code. The
 * handlers launch apps with transition animations, toggle quick-settings tiles and schedule their
 * refreshes, send vehicle-control commands through the nav bar service's core client, remove
 * overlay windows, save a custom music package and edit the widget card list. Several branches
 * read the shared NavBarService.instance and return early when a package is already shown in
 * picture-in-picture. Slower follow-up work is posted to main-thread handlers instead of running
 * inside the click.
 */
package app.launcher;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.snackbar.Snackbar;
import com.xy.launcher.CoreService;
import com.xy.launcher.NavBarService;

import java.util.List;

import org.json.JSONObject;

/**
 * Click listener shared by several views; {@code action} selects the handler
 * that runs with the two captured arguments.
 */
public final class MultiClickListener implements View.OnClickListener {

    /**
     * Picks the switch branch in onClick. Codes 1 through 17 each have their own branch, and 0
     * throws. Any other value falls through to the widget-card handler in default.
     */
    public final int action;
    /**
     * Its runtime type depends on action, for example an AppListAdapter2 for 1 or a
     * WidgetBarManager for 10 through 16. Each branch casts it without a check, so a wrong pairing
     * throws ClassCastException on click.
     */
    public final Object first;
    /**
     * Cast by each branch in the same way as first. Only branches 8 and 11 check it for null: a
     * null Runnable or a null action id is skipped.
     */
    public final Object second;

    public MultiClickListener(int action, Object first, Object second) {
        this.action = action;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
        // Code 0 has no handler here, and clicking throws, so no listener may be built with it.
        case 0: throw new UnsupportedOperationException("Snackbar's own action lambda: library-internal");

        case 1: {
                AppListAdapter2 app = (AppListAdapter2) first;
                AppInfo2 app2 = (AppInfo2) second;
                // Nothing is launched when the service already shows this package in
                // picture-in-picture. The click then neither starts a second copy nor finishes the
                // launcher activity.
                NavBarService service = NavBarService.instance;
                if (service != null && service.pipManager != null
                        && service.pipManager.isPackageInPip(app2.packageName))
                    return;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setClassName(app2.packageName, app2.activityName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    // The launching flag is raised before the start and reset only in the catch.
                    // It therefore stays true after a successful start, which also finishes the
                    // activity.
                    app.activity.launching = true;
                    if (service != null) service.hideOverlays();
                    NavBarService.suppressFor(3500);
                    android.app.ActivityOptions options;
                    // A scale-up from the clicked view's bounds needs a view that is still
                    // attached. A null or detached view, or disabled animations, falls back to the
                    // zoom-enter resource animation.
                    if (!WidgetBarManager.isAnimDisabled(app.activity) && v != null && v.isAttachedToWindow()) {
                        options = android.app.ActivityOptions.makeScaleUpAnimation(
                            v, 0, 0, v.getWidth(), v.getHeight());
                    } else {
                        options = android.app.ActivityOptions.makeCustomAnimation(
                            app.activity, AnimRes.zoom_enter, AnimRes.no_anim);
                    }
                    // Errors from the helper are swallowed, so a failed options tweak does not
                    // stop the launch.
                    try {
                        ActivityOptionsHelper.applyOptions(options);
                    } catch (Throwable ignored) {}
                    android.os.Bundle opts = options.toBundle();
                    app.activity.startActivity(intent, opts);
                    // The launcher activity finishes right after startActivity. An exception from
                    // either call skips finish and lands in the catch.
                    app.activity.finish();
                } catch (Exception ex) {
                    app.activity.launching = false;
                }
            } break;

        case 2: {
                // Codes 2 and 3 only forward a string to the adapter's item-click consumer: the
                // app label, or the pair's primary text.
                EditorGridAdapter2 app3 = (EditorGridAdapter2) first;
                AppInfo app4 = (AppInfo) second;
                app3.onItemClick.accept(app4.label); } break;

        case 3: {
                EditorGridAdapter3 app5 = (EditorGridAdapter3) first;
                TextPair app6 = (TextPair) second;
                app5.onItemClick.accept(app6.primary); } break;

        case 4: {
                TurnSignalCamera app7 = (TurnSignalCamera) first;
                android.widget.FrameLayout app8 = (android.widget.FrameLayout) second;
                // Removing a view that is no longer attached throws, and that exception is
                // ignored, so a second click simply does nothing.
                try { app7.windowManager.removeView(app8); } catch (Exception ignored) {}
            } break;

        case 5: { QuickSettingsManager quickSettings = (QuickSettingsManager) first;
                DashTile app11 = (DashTile) second;
                app11.lastUpdate = System.currentTimeMillis();
                // The tile labelled 深色模式 (dark mode) is drawn active at once. pendingCount is read
                // before updateTileView, so the task posted 200 ms later gets the count as it
                // stood at click time. Other tiles flip to the opposite of their pending flag.
                if ("深色模式".equals(app11.label)) {
                    int c = quickSettings.pendingCount;
                    quickSettings.updateTileView(app11, true, app11.label);
                    quickSettings.mainHandler.postDelayed(new DispatchRunnable3(quickSettings, c, app11, 6), 200L);
                } else {
                    quickSettings.updateTileView(app11, !app11.pending, app11.label);
                }
                // The tile's own action runs after its view is updated. A provider label, if
                // present, then replaces the title, and a provider that throws leaves the old
                // title in place.
                if (app11.action != null) app11.action.run();
                if (app11.provider != null) {
                    try {
                        String lbl = app11.provider.getLabel();
                        if (lbl != null && app11.titleView != null)
                            app11.titleView.setText(lbl);
                    } catch (Exception ignored) {}
                }
                // mobile data needs longer before its state can be re-read
                boolean netSensitive = "移动数据".equals(app11.label);
                // Each click schedules two refreshes, at 1500 and 3000 ms, or at 4000 and 7000 ms
                // for the mobile-data tile. For example, a mobile-data click at t=0 refreshes at
                // t=4000 and t=7000.
                quickSettings.mainHandler.postDelayed(new TileRefreshTask(0, app11, quickSettings), netSensitive ? 4000 : 1500);
                quickSettings.mainHandler.postDelayed(new TileRefreshTask(1, app11, quickSettings), netSensitive ? 7000 : 3000);
                } break;

        case 6: {
                VehicleControlManager panel = (VehicleControlManager) first;
                SettingEntry row = (SettingEntry) second;
                int[] ids = VehicleControlManager.VALUE_VIEW_IDS;
                panel.handleToggle(row); } break;

        case 7: {
                android.view.WindowManager wm = (android.view.WindowManager) first;
                android.widget.LinearLayout view = (android.widget.LinearLayout) second;
                try { wm.removeView(view); } catch (Exception ignored) {} } break;

        case 8: {
                Dialog app15 = (Dialog) first;
                Runnable app16 = (Runnable) second;
	            // The dialog is dismissed before the optional follow-up runs, so the runnable
	            // finds it already closed.
	            app15.dismiss(); if (app16 != null) app16.run(); } break;

        case 9: {
                AppGridAdapter app20 = (AppGridAdapter) first;
                GridAppItem app21 = (GridAppItem) second;
                // Without a listener the click does nothing. With one, the item view is animated
                // toward the bar, and a UiTask2 with code 7 is handed to the animation.
                if (app20.listener != null) {
                    WidgetBarOwner owner = app20.listener.owner;
                    View itemView = app20.listener.holder.itemView;
                    UiTask2 task = new UiTask2(7, owner, app21);
                    WidgetBarManager.animateFlyToBar(owner.bar, itemView, task);
                } } break;

        case 10: {
                WidgetBarManager app22 = (WidgetBarManager) first;
                NamedValue app23 = (NamedValue) second;
                // The click sound plays before the app named by the value's text is launched for
                // the clicked view.
                SoundEffects.getInstance().playClick();
                    app22.launchApp(v, app23.text); } break;

        case 11: {
                WidgetBarManager app24 = (WidgetBarManager) first;
                String app25 = (String) second;
                SoundEffects.getInstance().playClick();
                    // The service callback is cast to NavBarClickHandler. When it is null, or the
                    // action id is null, the click only plays the sound.
                    if (app24.serviceCallback != null) { NavBarService svc = ((NavBarClickHandler) app24.serviceCallback).service;
                        if (app25 != null) {
                        switch (app25) {
                            // Every vehicle case first needs a connected core client. Without one
                            // it shows a toast and returns without changing any state.
                            case "lock": {
                                if (svc.coreClient == null || !svc.coreClient.isConnected()) { svc.showToast("车控服务未连接"); return; }
                                // The lock state is flipped locally and shown on the bar before
                                // setDoorLock is sent, and the callback receives the new value.
                                boolean newLocked = !svc.driverLocked;
                                FileLogger.info("NavBarSvc", "toggleDriverLock: " + svc.driverLocked + " -> " + newLocked);
                                svc.driverLocked = newLocked;
                                if (svc.widgetBar != null) svc.widgetBar.setLockState(newLocked);
                                try {
                                    JSONObject params = new JSONObject();
                                    params.put("area", 0);
                                    params.put("action", newLocked ? 1 : 0);
                                    svc.coreClient.sendCommand("setDoorLock", params,
                                        new NavBarToggleCallback(0, svc, newLocked));
                                } catch (Exception e) {
                                    ErrorLogger.logError(e, new StringBuilder("toggleDriverLock error: "), "NavBarSvc");
                                }
                                break;
                            }
                            case "inside_light": {
                                if (svc.coreClient == null || !svc.coreClient.isConnected()) { svc.showToast("车控服务未连接"); return; }
                                // Unlike the other toggles, a missing map entry falls back to the
                                // inside_light_active preference. The new value is written to both
                                // the map and the preferences, so no entry plus a stored true
                                // gives false.
                                Boolean cur = svc.states.get("inside_light");
                                boolean newVal = !(cur != null ? cur : svc.getSharedPreferences("vehicle_ctrl_prefs", Context.MODE_PRIVATE).getBoolean("inside_light_active", false));
                                svc.states.put("inside_light", newVal);
                                svc.getSharedPreferences("vehicle_ctrl_prefs", Context.MODE_PRIVATE).edit().putBoolean("inside_light_active", newVal).apply();
                                if (svc.widgetBar != null) svc.widgetBar.setControlState("inside_light", newVal);
                                // The light uses one of two parameterless commands, chosen by the
                                // new value, rather than one command with a parameter.
                                String method = newVal ? "turnOnInsideLight" : "turnOffInsideLight";
                                try {
                                    svc.coreClient.sendCommand(method, null, new NavBarCallback(svc, method, newVal, 0));
                                } catch (Exception e) {
                                    ErrorLogger.logError(e, ErrorLogger.formatMessage(method, " 异常: "), "NavBarSvc");
                                }
                                break;
                            }
                            case "trunk": {
                                if (svc.coreClient == null || !svc.coreClient.isConnected()) { svc.showToast("车控服务未连接"); return; }
                                // An open trunk is closed directly without any gear check, so only
                                // opening is restricted.
                                if (svc.trunkOpen) { svc.setTrunkOpen(false); return; }
                                // g stays -1 when the gearbox manager is absent or throws. Gear 1,
                                // 0 or -1 passes the check below, while for example gear 3 shows
                                // the toast and returns.
                                int g = -1;
                                try { if (CoreService.gearboxManager != null) g = CoreService.gearboxManager.getCurrentGear(); } catch (Exception ignored) {}
                                // the trunk may only be opened in P or with an unknown gear
                                if (g != 1 && g > 0) { svc.showToast("请先挂入P档再操作后备箱"); return; }
                                // The open request is posted to the main looper, wrapped as
                                // UiTask2 code 2 around NavBarTask5 code 17, rather than run
                                // inline.
                                new Handler(Looper.getMainLooper()).post(new UiTask2(2, svc, new NavBarTask5(svc, 17)));
                                break;
                            }
                            case "energy_feedback": {
                                if (svc.coreClient == null || !svc.coreClient.isConnected()) { svc.showToast("车控服务未连接"); return; }
                                // These toggles treat a missing state as off, so the first click
                                // turns the feature on. The value sent differs per command:
                                // energy_feedback sends 2 for on and 1 for off, while daylight
                                // sends 1 and 2.
                                Boolean cur = svc.states.get("energy_feedback"); boolean v4 = !(cur != null && cur); svc.states.put("energy_feedback", v4); if (svc.widgetBar != null) svc.widgetBar.setControlState("energy_feedback", v4);
                                try { JSONObject p = new JSONObject(); p.put("value", v4 ? 2 : 1); svc.coreClient.sendCommand("setEnergyFeedback", p, new NavBarCoreCallback(svc, "setEnergyFeedback", v4, "energy_feedback")); } catch (Exception e5) { ErrorLogger.logError(e5, ErrorLogger.formatMessage("setEnergyFeedback", " 异常: "), "NavBarSvc"); }
                                break;
                            }
                            case "slope_descent": {
                                if (svc.coreClient == null || !svc.coreClient.isConnected()) { svc.showToast("车控服务未连接"); return; }
                                Boolean cur = svc.states.get("slope_descent"); boolean v4 = !(cur != null && cur); svc.states.put("slope_descent", v4); if (svc.widgetBar != null) svc.widgetBar.setControlState("slope_descent", v4);
                                try { JSONObject p = new JSONObject(); p.put("value", v4 ? 1 : 0); svc.coreClient.sendCommand("setHDCState", p, new NavBarCoreCallback(svc, "setHDCState", v4, "slope_descent")); } catch (Exception e5) { ErrorLogger.logError(e5, ErrorLogger.formatMessage("setHDCState", " 异常: "), "NavBarSvc"); }
                                break;
                            }
                            case "daylight": {
                                if (svc.coreClient == null || !svc.coreClient.isConnected()) { svc.showToast("车控服务未连接"); return; }
                                Boolean cur = svc.states.get("daylight"); boolean v4 = !(cur != null && cur); svc.states.put("daylight", v4); if (svc.widgetBar != null) svc.widgetBar.setControlState("daylight", v4);
                                try { JSONObject p = new JSONObject(); p.put("value", v4 ? 1 : 2); svc.coreClient.sendCommand("setDayTimeLightState", p, new NavBarCoreCallback(svc, "setDayTimeLightState", v4, "daylight")); } catch (Exception e5) { ErrorLogger.logError(e5, ErrorLogger.formatMessage("setDayTimeLightState", " 异常: "), "NavBarSvc"); }
                                break;
                            }
                            case "double_flash": {
                                if (svc.coreClient == null || !svc.coreClient.isConnected()) { svc.showToast("车控服务未连接"); return; }
                                Boolean cur = svc.states.get("double_flash"); boolean v4 = !(cur != null && cur); svc.states.put("double_flash", v4); if (svc.widgetBar != null) svc.widgetBar.setControlState("double_flash", v4);
                                // Double flash sends the boolean itself under "on" instead of a
                                // number.
                                try { JSONObject p = new JSONObject(); p.put("on", v4); svc.coreClient.sendCommand("setDoubleFlashLight", p, new NavBarCoreCallback(svc, "setDoubleFlashLight", v4, "double_flash")); } catch (Exception e5) { ErrorLogger.logError(e5, ErrorLogger.formatMessage("setDoubleFlashLight", " 异常: "), "NavBarSvc"); }
                                break;
                            }
                            case "engine_voice": {
                                if (svc.coreClient == null || !svc.coreClient.isConnected()) { svc.showToast("车控服务未连接"); return; }
                                Boolean cur = svc.states.get("engine_voice"); boolean v4 = !(cur != null && cur); svc.states.put("engine_voice", v4); if (svc.widgetBar != null) svc.widgetBar.setControlState("engine_voice", v4);
                                try { JSONObject p = new JSONObject(); p.put("value", v4 ? 1 : 0); svc.coreClient.sendCommand("setEngineVoiceSimulatorState", p, new NavBarCoreCallback(svc, "setEngineVoiceSimulatorState", v4, "engine_voice")); } catch (Exception e5) { ErrorLogger.logError(e5, ErrorLogger.formatMessage("setEngineVoiceSimulatorState", " 异常: "), "NavBarSvc"); }
                                break;
                            }
                            // An unknown id only logs a warning and returns. A null id never gets
                            // here because of the null guard above the switch.
                            default: FileLogger.warn("NavBarSvc", "未识别的车控槽位 actionId=".concat(app25)); return;
                        }
                        }
                    } } break;

        case 12: {
                WidgetBarManager app27 = (WidgetBarManager) first;
                View app28 = (View) second;
                app27.dismissPicker(app28); } break;

        case 13: {
                WidgetBarManager app29 = (WidgetBarManager) first;
                Runnable app30 = (Runnable) second;
                // ignore clicks arriving within 500 ms of the last handled one
                long now = SystemClock.elapsedRealtime();
                // Clicks are debounced on elapsed real time. With a last accepted click at 10000
                // ms, a click at 10300 is ignored and one at 10600 runs.
                if (now - app29.lastBlurSeq >= 500L) {
		            // The timestamp moves only when a click is accepted, so ignored clicks do not
		            // extend the window.
		            app29.lastBlurSeq = now;
                    SoundEffects.getInstance().playClick();
                    app30.run();
	            } } break;

        case 14: {
                WidgetBarManager app31 = (WidgetBarManager) first;
                TurnSignalCamera app32 = (TurnSignalCamera) second;
                // Settings are dismissed first, and then camera task code 11 is posted to the
                // camera's main handler instead of running in this click.
                app31.dismissSettings(); app32.mainHandler.post(new TurnSignalCameraTask(app32, 11)); } break;

        case 15: {
                WidgetBarManager app33 = (WidgetBarManager) first;
                View[] res = (View[]) second;
                // Only index 0 of the array is removed, and a failed removal is ignored.
                try { app33.windowManager.removeView(res[0]); } catch (Exception ignored) {} } break;

        case 16: {
                WidgetBarManager app35 = (WidgetBarManager) first;
                EditText app36 = (EditText) second;
                // The input is trimmed. An empty value skips the installed-package check and is
                // saved as an empty string, which the success dialog reports as clearing the
                // custom package.
                String pkg = app36.getText().toString().trim();
                if (!pkg.isEmpty()) {
                    try {
                        // A non-empty name must resolve through getPackageInfo.
                        // NameNotFoundException shows an error dialog and returns before saving,
                        // so a mistyped name leaves the stored preference unchanged.
                        app35.context.getPackageManager().getPackageInfo(pkg, 0);
                    } catch (android.content.pm.PackageManager.NameNotFoundException nnf) {
                        app35.showInfoDialog("包名不可用",
                            ErrorLogger.buildMessage("包名 \"", pkg, "\" 不存在或未安装，请检查后重新输入。"),
                            false);
                        return;
                    }
                }
                app35.context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE)
                    .edit().putString("custom_music_package_name", pkg).apply();
                FileLogger.info("WidgetBarMgr", "Custom music pkg saved: ".concat(pkg));
                app35.showInfoDialog("保存成功", pkg.isEmpty() ? "已清除自定义音乐包名。" : "已使用自定义音乐包名：" + pkg, true);
            } break;

        case 17: {
                WidgetCardAdapter app38 = (WidgetCardAdapter) first;
                androidx.recyclerview.widget.RecyclerView.ViewHolder app39 = (androidx.recyclerview.widget.RecyclerView.ViewHolder) second;
                // getAdapterPosition gives -1 when the holder is no longer bound to an item, and
                // the click is then ignored.
                int pos = app39.getAdapterPosition();
                if (pos != -1 && app38.editModeListener != null) {
                    NamedValue item = app38.items.get(pos);
                    Payload app41 = (Payload) app38.editModeListener;
                    WidgetCardAdapter cards = app41.settings.widgetAdapter;
                    // The position comes from this adapter's list, so it is checked again against
                    // the settings adapter's list before removing from it.
                    if (pos >= 0 && pos < cards.items.size()) {
                        cards.items.remove(pos);
                        cards.notifyItemRemoved(pos);
                    }
                    // After the removal the order is saved. The picker's selected ids are then
                    // rebuilt from currentEntryIds, so its selection matches the remaining cards.
                    app41.settings.saveWidgetOrder();
                    WidgetCardAdapter2 pickerAdapter = app41.settings.appPickerAdapter;
                    if (pickerAdapter != null) { java.util.HashSet<Integer> ids = app41.settings.currentEntryIds();
                        pickerAdapter.selectedIds.clear();
                        pickerAdapter.selectedIds.addAll(ids);
                        pickerAdapter.notifyDataSetChanged();
                    }
                } } break;

        default: {
                WidgetCardAdapter app107 = (WidgetCardAdapter) first;
                NamedValue item = (NamedValue) second;
	    	if (app107.editMode) // a click while editing leaves edit mode
			app107.setEditMode(false);
		else if (app107.editModeListener != null) {
			Payload app115 = (Payload) app107.editModeListener;
			SoundEffects.getInstance().playClick();
			switch (item.code) {
				case 0:
					// Map and music clicks go to the service callback and are dropped when it is
					// null.
					NavigationClickListener cb = app115.settings.serviceCallback;
					if (cb != null) cb.onMapClick(v);
					break;
				case 1:
					NavigationClickListener cb2 = app115.settings.serviceCallback;
					if (cb2 != null) cb2.onMusicClick(v);
					break;
				case 4:
					app115.settings.showSettings();
					break;
				case 5:
					WidgetBarManager barManager = app115.settings;
					String pkgName = item.text;
					// A null or empty package name does nothing. A package already shown in
					// picture-in-picture returns early, before the bar is hidden.
					if (pkgName != null && !pkgName.isEmpty()) {
						// skip if PiP already showing this app
						NavBarService svc = NavBarService.instance;
						if (svc != null && svc.pipManager != null && svc.pipManager.isPackageInPip(pkgName)) return;
						try {
							// Suppression, hiding the bar and hiding overlays all happen before
							// the intent is resolved. They therefore still take effect when no
							// launch intent is found.
							NavBarService.suppressFor(2000);
							barManager.hideBarImmediately();
							// hide overlays before launching
							if (svc != null) svc.hideOverlays();
							Context c = barManager.context;
							PackageManager pm2 = c.getPackageManager();
							// When the package has no launcher intent, the first activity that
							// answers a plain ACTION_MAIN in that package is used. When there is
							// none, only a warning is logged.
							Intent launch = pm2.getLaunchIntentForPackage(pkgName);
							if (launch == null) {
								Intent main = new Intent(Intent.ACTION_MAIN);
								main.setPackage(pkgName);
								List<ResolveInfo> resolves = pm2.queryIntentActivities(main, 0);
								if (!resolves.isEmpty()) {
									android.content.pm.ActivityInfo ai = resolves.get(0).activityInfo;
									launch = new Intent(Intent.ACTION_MAIN);
									launch.setComponent(new ComponentName(ai.packageName, ai.name));
								}
							}
							if (launch != null) {
								launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								// The launch options bundle comes from the bar manager and is
								// built from the clicked view.
								Bundle opts = barManager.makeLaunchOptions(v);
								c.startActivity(launch, opts);
							} else {
								FileLogger.warn("WidgetBarMgr", "No launch intent for ".concat(pkgName));
							}
						} catch (Exception e) {
							FileLogger.error("WidgetBarMgr", "Failed to launch ".concat(pkgName), e);
						}
					}
					break;
				case 10:
					// Code 10 launches the package com.android.launcher3 through the bar manager,
					// with no source view.
					app115.settings.launchApp(null, "com.android.launcher3");
					break;
                case 11:
					NavBarService si = NavBarService.instance;
					if (si != null) si.showOverlay();
					break;
					
			}
            }
            } break;
        }
    }
}
