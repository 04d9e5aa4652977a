/*
 * Converts each barometer reading into an altitude and stores it on the NavBarService given at
 * construction. Accuracy changes are ignored.
 */
package app.launcher;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.xy.launcher.NavBarService;

public final class AltitudeListener implements SensorEventListener {
	public final NavBarService	 service;

	public AltitudeListener(NavBarService service) {
		this.service = service;
	}

	@Override public final void onAccuracyChanged(Sensor sensor, int i) {
	}

	@Override public final void onSensorChanged(SensorEvent sensorEvent) {
		float[] fArr = sensorEvent.values;
		if (fArr != null && fArr.length > 0) {
			// The first value is taken as pressure in hPa and measured against standard sea-level
			// pressure, so no local calibration is applied.
			double altitude		 = SensorManager.getAltitude(1013.25f, fArr[0]);
			NavBarService serviceVar = service;
			serviceVar.altitude		 = altitude;
		}
	}
}
