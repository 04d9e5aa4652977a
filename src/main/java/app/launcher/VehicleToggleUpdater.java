/*
 * Applies one vehicle-control reading to the toggle card at position index in a grid. An on or off
 * state is derived from the JSON using a rule chosen by the row's query name in column 5 or its
 * key in column 0. The state is stored in activeFlags, then applied to the card's activated state,
 * icon, status text and tint. Column 2 names the off icon and column 3 the on icon. Any exception
 * is logged with the index and swallowed.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

public final class VehicleToggleUpdater implements Runnable {
	public final GridCallback controller;
	public final String[][] rows;
	public final int index;
	public final JSONObject stateJson;
	public final GridLayout grid;
	public final boolean[] activeFlags;

	public VehicleToggleUpdater(GridCallback controller, JSONObject stateJson, String[][] rows, int index, boolean[] activeFlags, GridLayout grid) {
		this.controller = controller;
		this.stateJson = stateJson;
		this.rows = rows;
		this.index = index;
		this.activeFlags = activeFlags;
		this.grid = grid;
	}

	@Override
	public final void run() {
		GridCallback service = controller;
		JSONObject state = stateJson;
		String[][] rows = this.rows;
		int index = this.index;
		boolean[] activeFlags = this.activeFlags;
		GridLayout grid = this.grid;
		service.getClass();
		try {
			// Reads "value", then "state", then "status", and uses 0 if none is present. For
			// example, {"status":3} gives 3 and {} gives 0.
			int val = state.optInt("value", state.optInt("state", state.optInt("status", 0)));
			boolean isActive = false;

			boolean isSunInProgress = "getSunroofPosition".equals(rows[index][5]);
			PiPManager pip = service.host;
			// Both sunroof rows use the same query, so the key selects the position: breath is on
			// only at 5, and vent only at 6.
			if (isSunInProgress && "moonroof_breath".equals(rows[index][0])) {
				isActive = (val == 5);
			} else if ("getSunroofPosition".equals(rows[index][5]) && "moonroof_vent".equals(rows[index][0])) {
				isActive = (val == 6);
			} else if ("getDayTimeLightState".equals(rows[index][5])) {
				isActive = (val == 1);
				FileLogger.info("PiPManager", "PiP daylight val=" + val + " active=" + isActive);
			} else if ("getInsideLightDoorState".equals(rows[index][5])
					|| "inside_light".equals(rows[index][0])) {
				// The inside light ignores the reading and takes its state from the saved
				// preference, which defaults to off.
				SharedPreferences prefs = pip.appContext.getSharedPreferences("vehicle_ctrl_prefs", Context.MODE_PRIVATE);
				isActive = prefs.getBoolean("inside_light_active", false);
				FileLogger.info("PiPManager", "PiP inside_light from prefs active=" + isActive);
			} else if ("getEnergyFeedback".equals(rows[index][5])) {
				isActive = (val == 2);
			} else {
				// Every other row is on for any positive value, so 0 and negative readings count
				// as off.
				isActive = (val > 0);
			}

			// The flag is recorded before the bounds check, so it is updated even when the grid
			// has fewer than index + 1 children.
			activeFlags[index] = isActive;

			// Child 0 of a card is taken as the icon and child 2 as the status text. Each is
			// updated only if it exists with the expected type.
			if (index < grid.getChildCount()) {
				View child = grid.getChildAt(index);
				child.setActivated(isActive);
				if (child instanceof LinearLayout) {
					LinearLayout cardContainer = (LinearLayout) child;
					if (cardContainer.getChildCount() > 0 && cardContainer.getChildAt(0) instanceof ImageView) {
						ImageView icon = (ImageView) cardContainer.getChildAt(0);
						int resId = pip.getDrawableResId(isActive ? rows[index][3] : rows[index][2]);
						// A zero id leaves the current icon in place.
						if (resId != 0) icon.setImageResource(resId);
					}
					if (cardContainer.getChildCount() > 2 && cardContainer.getChildAt(2) instanceof TextView) {
						TextView text = (TextView) cardContainer.getChildAt(2);
						String onText;
						// Energy feedback uses larger or standard wording, windows and trunk use
						// opened or closed, and all other rows use on or off.
						if ("energy_feedback".equals(rows[index][0])) {
							onText = isActive ? "较大" : "标准";
						} else if ("window_lf".equals(rows[index][0]) || "window_rf".equals(rows[index][0]) || "window_lr".equals(rows[index][0]) || "window_rr".equals(rows[index][0]) || "trunk".equals(rows[index][0])) {
							onText = isActive ? "已打开" : "已关闭";
						} else {
							onText = isActive ? "已开启" : "已关闭";
						}
						text.setText(onText);
					}
					// The third argument is the negation of ThemeColors.isLightMode for the app
					// context.
					PiPManager.applyControlButtonTint(cardContainer, isActive, !ThemeColors.isLightMode(pip.appContext), true);
				}
			}
		} catch (Exception e) {
			FileLogger.info("PiPManager", "PiP toggle update failed at index " + index + ": " + e);
		}
	}
}
