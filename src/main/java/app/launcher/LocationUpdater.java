/*
 * Location listener that only handles position changes; its provider and status callbacks have
 * empty bodies.
 */
package app.launcher;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.xy.launcher.NavBarService;

/**
 * Stores the altitude of location updates on the {@link NavBarService}.
 */
public final class LocationUpdater implements LocationListener {
    public final NavBarService navBarService;

    public LocationUpdater(NavBarService navBarService) {
        this.navBarService = navBarService;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // A null update, or a fix without altitude, leaves the field unchanged. The service
        // therefore keeps the last known altitude instead of resetting it.
        if (location != null && location.hasAltitude()) {
            navBarService.altitude = location.getAltitude();
        }
    }

    @Override
    public final void onProviderDisabled(String str) {
    }

    @Override
    public final void onProviderEnabled(String str) {
    }

    @Override
    public final void onStatusChanged(String str, int i, Bundle bundle) {
    }
}
