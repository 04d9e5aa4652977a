/*
 * Reads gearbox and brake values from the vehicle gearbox device and drives a repeating poll on a
 * Handler. The constructor chooses a looper, fetches the device, and only when it exists
 * initialises the gear prompt sound and starts polling. The poll state (flag, last gear, last
 * brake, handler) is private, but public static accessors that take the manager read or change it,
 * and sendNotification sends events through the same broadcast path. Every getter returns -1 (or
 * "" for the code) when the device is missing or the call throws.
 */
package com.xy.launcher.manager;

import android.content.Context;
import android.hardware.bydauto.gearbox.BYDAutoGearboxDevice;
import android.os.Handler;
import android.os.Looper;

import app.launcher.ErrorLogger;
import app.launcher.FileLogger;
import app.launcher.GearPromptSound;
import app.launcher.PeriodicTask;

import com.xy.launcher.CoreService;

import org.json.JSONException;
import org.json.JSONObject;

public class BYDGearboxDeviceManager {
    private static final String TAG = "BYDGearboxDeviceManager";
    private static final long POLL_INTERVAL_MS = 250;
    private BYDAutoGearboxDevice mBYDAutoGearboxDevice;

    /**
     * Guards startPolling so the runnable is never posted twice while polling is active.
     */
    private boolean polling = false;
    /**
     * Both start at -1, the same value the getters return on failure.
     */
    private int lastGear = -1;
    private int lastBrake = -1;
    private Handler pollHandler;
    /**
     * A single instance is kept so that removeCallbacks in stopPolling removes exactly what was
     * posted.
     */
    private final Runnable pollRunnable = new PeriodicTask(3, this);

    public BYDGearboxDeviceManager(Context context) {
        // Uses the calling thread's looper if it has one, else the main looper, so polling runs on
        // that thread.
        Looper looper = Looper.myLooper();
        if (looper == null) looper = Looper.getMainLooper();
        pollHandler = new Handler(looper);
        // A failure here is logged and leaves the device null, which turns off polling instead of
        // failing construction.
        try {
            mBYDAutoGearboxDevice = BYDAutoGearboxDevice.getInstance(context);
        } catch (Throwable e) {
            ErrorLogger.logThrowable(e, new StringBuilder("getInstance failed: "), TAG);
        }
        if (mBYDAutoGearboxDevice != null) {
            FileLogger.info(TAG, "Device obtained, starting gear polling");
            GearPromptSound.getInstance().init(context);
            startPolling();
        } else {
            FileLogger.warn(TAG, "Device is null, gear polling disabled");
        }
    }

    private void notifyClients(String eventName, JSONObject json) {
        try {
            JSONObject notification = new JSONObject();
            notification.put("type", "notification");
            notification.put("event", eventName);
            // A null payload gives a notification with no "data" key at all.
            if (json != null) notification.put("data", json);
            CoreService.broadcast(notification);
        } catch (JSONException e) {
            ErrorLogger.logError(e, new StringBuilder("Failed to create notification: "), TAG);
        }
    }

    public int getBrakeFluidLevel() {
        if (mBYDAutoGearboxDevice == null) return -1;
        try {
            return mBYDAutoGearboxDevice.getBrakeFluidLevel();
        } catch (Throwable th) {
            ErrorLogger.logThrowable(th, new StringBuilder("getBrakeFluidLevel error: "), TAG);
        }
        return -1;
    }

    public int getBrakePedalState() {
        if (mBYDAutoGearboxDevice == null) return -1;
        try {
            return mBYDAutoGearboxDevice.getBrakePedalState();
        } catch (Throwable th) {
            ErrorLogger.logThrowable(th, new StringBuilder("getBrakePedalState error: "), TAG);
        }
        return -1;
    }

    /**
     * Reads the same device value as getGearboxAutoModeType; a failure gives -1.
     */
    public int getCurrentGear() {
        if (mBYDAutoGearboxDevice == null) return -1;
        try {
            return mBYDAutoGearboxDevice.getGearboxAutoModeType();
        } catch (Throwable th) {
            ErrorLogger.logThrowable(th, new StringBuilder("getCurrentGear error: "), TAG);
        }
        return -1;
    }

    public int getGearboxAutoModeType() {
        if (mBYDAutoGearboxDevice == null) return -1;
        try {
            return mBYDAutoGearboxDevice.getGearboxAutoModeType();
        } catch (Throwable th) {
            ErrorLogger.logThrowable(th, new StringBuilder("getGearboxAutoModeType error: "), TAG);
        }
        return -1;
    }

    public String getGearboxCode() {
        if (mBYDAutoGearboxDevice == null) return "";
        try {
            return mBYDAutoGearboxDevice.getGearboxCode();
        } catch (Throwable th) {
            ErrorLogger.logThrowable(th, new StringBuilder("getGearboxCode error: "), TAG);
        }
        return "";
    }

    public int getGearboxManualModeLevel() {
        if (mBYDAutoGearboxDevice == null) return -1;
        try {
            return mBYDAutoGearboxDevice.getGearboxManualModeLevel();
        } catch (Throwable th) {
            ErrorLogger.logThrowable(th, new StringBuilder("getGearboxManualModeLevel error: "), TAG);
        }
        return -1;
    }

    public int getGearboxType() {
        if (mBYDAutoGearboxDevice == null) return -1;
        try {
            return mBYDAutoGearboxDevice.getGearboxType();
        } catch (Throwable th) {
            ErrorLogger.logThrowable(th, new StringBuilder("getGearboxType error: "), TAG);
        }
        return -1;
    }

    public int getParkBrakeSwitch() {
        if (mBYDAutoGearboxDevice == null) return -1;
        try {
            return mBYDAutoGearboxDevice.getParkBrakeSwitch();
        } catch (Throwable th) {
            ErrorLogger.logThrowable(th, new StringBuilder("getParkBrakeSwitch error: "), TAG);
        }
        return -1;
    }

    private void startPolling() {
        // startPolling posts the runnable once to run immediately.
        if (polling) return;
        polling = true;
        pollHandler.post(pollRunnable);
    }

    /**
     * Safe to call when not polling; clearing the flag lets a later startPolling post again.
     */
    public void stopPolling() {
        polling = false;
        pollHandler.removeCallbacks(pollRunnable);
    }

    /**
     * These static helpers take the manager explicitly and reach its private fields, since the
     * fields have no instance accessors.
     */
    public static void setLastGear(BYDGearboxDeviceManager manager, int value) {
        manager.lastGear = value;
    }

    public static void setLastBrake(BYDGearboxDeviceManager manager, int value) {
        manager.lastBrake = value;
    }

    public static int getLastGear(BYDGearboxDeviceManager manager) {
        return manager.lastGear;
    }

    public static int getLastBrake(BYDGearboxDeviceManager manager) {
        return manager.lastBrake;
    }

    public static Handler getPollHandler(BYDGearboxDeviceManager manager) {
        return manager.pollHandler;
    }

    public static boolean isPolling(BYDGearboxDeviceManager manager) {
        return manager.polling;
    }

    public static void sendNotification(BYDGearboxDeviceManager manager, String event, JSONObject data) {
        manager.notifyClients(event, data);
    }
}
