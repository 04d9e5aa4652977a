package app.launcher;

import androidx.databinding.CallbackRegistry;
import androidx.databinding.Observable;

/**
 * The climate state the nav bar shows: AC power, temperatures, fan level, air-flow mode,
 * recirculation, defrost and zone control. The nav-bar binding observes it; every setter stores
 * its value and notifies the property's id, which NavBarBindingImpl maps to its dirty bits.
 */
public final class AcState implements Observable {
    /** Property ids notified on change; 0 refreshes every bound view. */
    public static final int PROP_ALL = 0;
    public static final int PROP_POWER = 1;
    public static final int PROP_CYCLE_MODE = 3;
    public static final int PROP_DEFROST_FRONT = 4;
    public static final int PROP_DEFROST_REAR = 5;
    public static final int PROP_TEMPERATURE = 7;
    public static final int PROP_ON = 8;
    public static final int PROP_PASSENGER_TEMP = 9;
    public static final int PROP_SPLIT_MODE = 10;
    public static final int PROP_WIND_LEVEL = 11;
    public static final int PROP_WIND_MODE = 12;
    public static final int PROP_ZONE_CONTROL = 13;

    /** True while the AC runs; {@link #power} mirrors it for the power button. */
    public boolean on;
    public boolean power;
    /** Driver-side temperature in degrees Celsius. */
    public int temperature;
    public int passengerTemp;
    /** Fan level 0..7. */
    public int windLevel;
    /** Air-flow mode 0..7. */
    public int windMode;
    /** 1 for recirculation, 0 for fresh air. */
    public int cycleMode;
    public boolean defrostFront;
    public boolean defrostRear;
    /** True when the two zones are set apart. */
    public boolean zoneControl;
    public boolean splitMode;

    private transient CallbackRegistry<OnPropertyChangedCallback, Observable, Void> callbacks;

    @Override
    public synchronized void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        if (callbacks == null) {
            callbacks = new CallbackRegistry<>(new CallbackRegistry.NotifierCallback<OnPropertyChangedCallback, Observable, Void>() {
                @Override
                public void onNotifyCallback(OnPropertyChangedCallback cb, Observable sender, int propertyId, Void unused) {
                    cb.onPropertyChanged(sender, propertyId);
                }
            });
        }
        callbacks.add(callback);
    }

    @Override
    public synchronized void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    /** Tells the observers that property {@code propertyId} changed. */
    public void notifyPropertyChanged(int propertyId) {
        CallbackRegistry<OnPropertyChangedCallback, Observable, Void> registry;
        synchronized (this) {
            registry = callbacks;
        }
        if (registry != null) {
            registry.notifyCallbacks(this, propertyId, null);
        }
    }

    /** AC running or not; the power button follows. */
    public void setOn(boolean on) {
        if (this.on == on && this.power == on) {
            return;
        }
        this.on = on;
        this.power = on;
        notifyPropertyChanged(PROP_ON);
        notifyPropertyChanged(PROP_POWER);
    }

    public void setPowerOn(boolean on) {
        setOn(on);
    }

    public void setAcPower(boolean on) {
        setOn(on);
    }

    public void setPowerState(boolean on) {
        setOn(on);
    }

    public void setDriverTemp(int celsius) {
        if (temperature != celsius) {
            temperature = celsius;
            notifyPropertyChanged(PROP_TEMPERATURE);
        }
    }

    public void setPassengerTemp(int celsius) {
        if (passengerTemp != celsius) {
            passengerTemp = celsius;
            notifyPropertyChanged(PROP_PASSENGER_TEMP);
        }
    }

    /** The car's area 2 is the passenger's side, any other (0 both zones, 1 the driver) the driver's. */
    public void setTemperature(int zone, int celsius) {
        if (zone == 2) {
            setPassengerTemp(celsius);
        } else {
            setDriverTemp(celsius);
        }
    }

    public void setWindLevel(int level) {
        if (windLevel != level) {
            windLevel = level;
            notifyPropertyChanged(PROP_WIND_LEVEL);
        }
    }

    public void setFanLevel(int level) {
        setWindLevel(level);
    }

    /** The car's area 2 is the rear screen, any other (1) the front. */
    public void setDefrost(int area, boolean enabled) {
        if (area != 2) {
            if (defrostFront != enabled) {
                defrostFront = enabled;
                notifyPropertyChanged(PROP_DEFROST_FRONT);
            }
        } else if (defrostRear != enabled) {
            defrostRear = enabled;
            notifyPropertyChanged(PROP_DEFROST_REAR);
        }
    }

    public void setZoneControl(boolean enabled) {
        if (zoneControl != enabled) {
            zoneControl = enabled;
            notifyPropertyChanged(PROP_ZONE_CONTROL);
        }
    }

    public void setTemperatureControl(boolean enabled) {
        setZoneControl(enabled);
    }

    public void setSplitMode(boolean split) {
        if (splitMode != split) {
            splitMode = split;
            notifyPropertyChanged(PROP_SPLIT_MODE);
        }
    }
}
