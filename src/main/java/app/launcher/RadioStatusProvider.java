/*
 * Answers quick-settings tile queries for QuickSettingsManager, with code choosing the tile. get
 * reports whether a tile is on: mostly from flags cached on the manager, but for mute, Bluetooth,
 * Wi-Fi and mobile data through a live query. getLabel builds the tile's subtitle. update saves an
 * edited tile list and rebuilds the grid. A single code drives all three roles, so each instance
 * must be built with the code of its tile.
 */
package app.launcher;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;

public final class RadioStatusProvider implements BooleanGetter, LabelProvider, EditorCallback {
	public final int code;
	public final QuickSettingsManager host;

	public RadioStatusProvider(QuickSettingsManager host, int code) {
		this.code = code;
		this.host = host;
	}

	@Override
	public final boolean get() {
		int id = this.code;
		QuickSettingsManager manager = this.host;
		boolean isDayMode = false;
		switch (id) {
			case 0 -> {
				manager.getClass();
				// A negative result means the query failed, so the cached isMuted is kept. A
				// result of 1 sets it true, and any other non-negative value sets it false.
				int state = QuickSettingsManager.queryCoreInt("getMuteState", "state");
				if (state >= 0) {
					manager.isMuted = (state == 1);
				}
				return manager.isMuted;
			}
			case 2 -> {
				return manager.engineVoiceOn;
			}
			case 3 -> {
				return manager.energyFeedbackOn;
			}
			case 5 -> {
				manager.getClass();
				try {
					// No adapter, a disabled adapter, or any exception all read as off.
					BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
					return adapter != null && adapter.isEnabled();
				} catch (Exception e) {
					return false;
				}
			}
			case 6 -> {
				return manager.wirelessChargingOn;
			}
			case 7 -> {
				return manager.hdcOn;
			}
			case 8 -> {
				return manager.reverseRadarOn;
			}
			case 9 -> {
				return manager.hmaOn;
			}
			case 12 -> {
				return manager.doorStateOn;
			}
			case 13 -> {
				return manager.ldwOn;
			}
			case 14 -> {
				return manager.trafficSignOn;
			}
			case 15 -> {
				return manager.tjaOn;
			}
			case 17 -> {
				return manager.espOn;
			}
			case 18 -> {
				manager.getClass();
				try {
					// Uses the application context's Wi-Fi service and reports false on any
					// exception.
					WifiManager wm = (WifiManager) manager.appContext.getApplicationContext().getSystemService("wifi");
					return wm != null && wm.isWifiEnabled();
				} catch (Exception e) {
					return false;
				}
			}
			// Codes not listed above, including 1, 4, 10, 11, 16 and unknown codes, read the
			// mobile-data state here.
			default -> {
				manager.getClass();
				try {
					ConnectivityManager cm = (ConnectivityManager) manager.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
					if (cm != null) {
						// Called by reflection. If the method is missing or throws, the last
						// cached value is returned instead of false.
						var method = cm.getClass().getMethod("getMobileDataEnabled");
						Object result = method.invoke(cm);
						if (result instanceof Boolean && (Boolean) result) {
							isDayMode = true;
						}
						manager.isVolumeSyncing = isDayMode; // using as mobile state cache
						return isDayMode;
					} else {
						return manager.isVolumeSyncing;
					}
				} catch (Exception ignored) {
					return manager.isVolumeSyncing;
				}
			}
		}
	}

	@Override
	public final void update(ArrayList chipList) {
		QuickSettingsManager manager = this.host;
		ArrayList updatedChips = chipList;
		manager.saveVisibleTiles(updatedChips);
		if (manager.panelView != null) {
			manager.buildTileGrid();
			manager.refreshTileStates();
		}
	}

	public final String getLabel() {
		return switch (this.code) {
			case 1 -> {
				// theme_mode defaults to 2 when unset, which gives the automatic label. Values
				// outside 0 to 2 fall back to the generic dark-mode label.
				int mode = this.host.appContext.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).getInt("theme_mode", 2);
				yield switch (mode) {
					case 0 -> "深色";
					case 1 -> "浅色";
					case 2 -> "自动";
					default -> "深色模式";
				};
			}
			case 4 -> this.host.energyFeedbackOn ? "较大" : "标准";
			case 10 -> {
				QuickSettingsManager manager = this.host;
				// When hmaOn is false the label reads off, whatever unusedMode is. Otherwise mode
				// 2 gives standby, 3 gives active, and any other mode gives on.
				yield !manager.hmaOn ? "已关闭" : (manager.unusedMode == 2 ? "待机" : (manager.unusedMode == 3 ? "激活" : "已开启"));
			}
			case 11 -> {
				this.host.getClass();
				try {
					BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
					if (adapter != null && adapter.isEnabled()) {
						String name = adapter.getName();
						if (name != null && !name.isEmpty()) {
							// Names longer than ten characters are cut to ten plus an ellipsis. A
							// 14-character name shows its first 10 characters and "…".
							yield name.length() > 10 ? name.substring(0, 10) + "\u2026" : name;
						}
						yield "蓝牙 已开";
					}
				} catch (Exception ignored) {}
				// Reached when Bluetooth is off, absent, or throws part-way through.
				yield "蓝牙";
			}
			case 16 -> !this.host.tjaOn ? "已关闭" : "已开启";
			// Every code other than 1, 4, 10, 11 and 16 gets the Wi-Fi label.
			default -> {
				this.host.getClass();
				try {
					WifiManager wm = (WifiManager) this.host.appContext.getApplicationContext().getSystemService("wifi");
					if (wm != null && wm.isWifiEnabled()) {
						WifiInfo info = wm.getConnectionInfo();
						if (info != null) {
							String ssid = info.getSSID();
							// "<unknown ssid>" is what Android reports when the SSID is
							// unavailable. Surrounding quotes are removed before the ten-character
							// cut, so "\"Garage-Network\"" becomes "Garage-Net…".
							if (ssid != null && !ssid.equals("<unknown ssid>") && !ssid.isEmpty()) {
								String clean = ssid.replace("\"", "");
								yield clean.length() > 10 ? clean.substring(0, 10) + "\u2026" : clean;
							}
						}
						yield "WiFi 已开";
					}
				} catch (Exception ignored) {}
				yield "WiFi";
			}
		};
	}
}
