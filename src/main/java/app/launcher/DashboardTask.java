/*
 * Runnable that performs one VehicleControlManager action selected by actionType, so a single
 * class can serve as several handler callbacks. The actions are: repaint card backgrounds,
 * re-register and re-query while the panel is showing, drive the expand animation, run a single
 * query, or fill the trip readouts with fixed text.
 */
package app.launcher;

public final class DashboardTask implements Runnable {
	public final int actionType;
	public final VehicleControlManager target;

	public DashboardTask(VehicleControlManager target, int actionType) {
		this.actionType = actionType;
		this.target = target;
	}

	@Override
	public final void run() {
		switch (actionType) {
			case 0 -> {
				VehicleControlManager target = this.target;
				target.applyCardBackgrounds();
			}
			case 1 -> {
				VehicleControlManager target = this.target;
				// Skipped when the panel is hidden or its view is gone, so no listener is
				// registered and no query is run without a view.
				if (target.showing && target.panelView != null) {
					target.registerListener();
					target.applyCardBackgrounds();
					target.queryInitialStates();
					target.queryTripInfo();
				}
			}
			case 2 -> {
				VehicleControlManager target = this.target;
				// The animation target follows the manager's current expanded flag, read at run
				// time rather than when the task was posted.
				if (target.expanded) {
					target.animateExpand(true);
				} else {
					target.animateExpand(false);
				}
			}
			case 3 -> {
				VehicleControlManager target = this.target;
				target.queryTripInfo();
			}
			case 4 -> {
				VehicleControlManager target = this.target;
				target.queryInitialStates();
			}
			case 5 -> {
				VehicleControlManager target = this.target;
				if (target.panelView != null) {
					// Writes fixed strings into the twelve readouts, and only while panelView
					// exists.
					target.setTextById(ViewIds.tv_range, "520 km");
					target.setTextById(ViewIds.tv_elec_range, "120 km");
					target.setTextById(ViewIds.tv_fuel_range, "400 km");
					target.setTextById(ViewIds.tv_mileage, "12680.5 km");
					target.setTextById(ViewIds.tv_ev_mileage, "3200.0 km");
					target.setTextById(ViewIds.tv_hev_mileage, "9480.5 km");
					target.setTextById(ViewIds.tv_fuel_level, "65 %");
					target.setTextById(ViewIds.tv_battery, "85 %");
					target.setTextById(ViewIds.tv_ext_charging, "0.0 kW");
					target.setTextById(ViewIds.tv_total_fuel, "856.3 L");
					target.setTextById(ViewIds.tv_total_elec, "1520.8 kWh");
					target.setTextById(ViewIds.tv_consumption, "14.2 kWh");
				}
			}
			default -> {
				VehicleControlManager target = this.target;
				// Any unknown actionType re-posts this work as type 2 on the manager's handler, so
				// the expand animation runs on a later turn of that handler.
				target.handler.post(new DashboardTask(target, 2));
			}
		}
	}
}
