/*
 * Wraps the car audio device SDK object: getters and setters pass each SDK call through one of two
 * helpers that catch any Throwable, log it and return -1, which is also what they return once the
 * device is missing or released. Successful reads of volume, navi volume, mute and navi mute are
 * stored in volatile caches, which the setters and the listener callbacks also refresh, and the
 * two mute checks fall back to these caches when a live read fails. The constructor registers this
 * object as the SDK listener. Each change callback except onError becomes a JSON notification
 * passed to CoreService.send.
 */
package com.xy.launcher.manager;

import android.content.Context;
import android.hardware.bydauto.audio.AbsBYDAutoAudioListener;
import android.hardware.bydauto.audio.BYDAutoAudioDevice;

import com.xy.launcher.CoreService;

import app.launcher.ErrorLogger;
import app.launcher.FileLogger;
import app.launcher.IntTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音频设备管理器，负责车载音频设备的监听与控制。
 */
public class BYDAudioDeviceManager extends AbsBYDAutoAudioListener {
    private static final String TAG = "BYDAudioDeviceManager";

    private BYDAutoAudioDevice mBYDAutoAudioDevice;
    /**
     * Each cache holds -1 until its first read, successful setter or callback. The fields are
     * volatile, so a write made on one thread is visible to reads on another.
     */
    private volatile int cachedVolume = -1;
    private volatile int cachedNaviVolume = -1;
    private volatile int cachedMuteState = -1;
    private volatile int cachedNaviMuteState = -1;

    public BYDAudioDeviceManager(Context context) {
        // getInstance can give null. In that case no listener is registered, and every getter and
        // setter returns -1.
        this.mBYDAutoAudioDevice = BYDAutoAudioDevice.getInstance(context);
        if (this.mBYDAutoAudioDevice != null) {
            this.mBYDAutoAudioDevice.registerListener(this);
        }
    }

    // ==================== Getter 方法 ====================

    public int getChannel() {
        // Every getter passes -1 as errorVal, so callers cannot tell a failed call from an SDK
        // value of -1.
        return getInt("getChannel", -1, () -> mBYDAutoAudioDevice.getChannel());
    }

    public int getDiracLiveMode() {
        return getInt("getDiracLiveMode", -1, () -> mBYDAutoAudioDevice.getDiracLiveMode());
    }

    public int getVolume() {
        return getInt("getVolume", -1, () -> mBYDAutoAudioDevice.getVolume());
    }

    public int getSoundEffect() {
        return getInt("getSoundEffect", -1, () -> mBYDAutoAudioDevice.getSoundEffect());
    }

    public int getNaviMuteState() {
        return getInt("getNaviMuteState", -1, () -> mBYDAutoAudioDevice.getNaviMuteState());
    }

    public int getMuteState() {
        return getInt("getMuteState", -1, () -> mBYDAutoAudioDevice.getMuteState());
    }

    public int getArkamysState() {
        return getInt("getArkamysState", -1, () -> mBYDAutoAudioDevice.getArkamysState());
    }

    public int getBeamForm() {
        return getInt("getBeamForm", -1, () -> mBYDAutoAudioDevice.getBeamForm());
    }

    public int getAudioMicAmpGain() {
        return getInt("getAudioMicAmpGain", -1, () -> mBYDAutoAudioDevice.getAudioMicAmpGain());
    }

    public int getNaviVolume() {
        return getInt("getNaviVolume", -1, () -> mBYDAutoAudioDevice.getNaviVolume());
    }

    public int getEqualizer(int index) {
        return getInt("getEqualizer", -1, () -> mBYDAutoAudioDevice.getEqualizer(index));
    }

    public int getKaraokeEqualizer(int index) {
        return getInt("getKaraokeEqualizer", -1, () -> mBYDAutoAudioDevice.getKaraokeEqualizer(index));
    }

    /**
     * If the device is null, errorVal is returned and nothing is cached. On a Throwable the error
     * is logged, the cache is left as it was and errorVal is returned.
     */
    private int getInt(String type, int errorVal, IntTask task) {
        if (mBYDAutoAudioDevice == null) return errorVal;
        try {
            int val = task.run();
            cacheValue(type, val);
            return val;
        } catch (Throwable e) {
            ErrorLogger.error(e, ErrorLogger.concat(type, " error: "), TAG);
            return errorVal;
        }
    }

    /**
     * Matching is on the exact type string given by the getter, so renaming one of these four
     * strings silently stops its caching. Any value the SDK returns is stored, negative values
     * included.
     */
    private void cacheValue(String type, int val) {
        if ("getVolume".equals(type)) {
            cachedVolume = val;
        } else if ("getNaviVolume".equals(type)) {
            cachedNaviVolume = val;
        } else if ("getMuteState".equals(type)) {
            cachedMuteState = val;
        } else if ("getNaviMuteState".equals(type)) {
            cachedNaviMuteState = val;
        }
    }

    private static int clamp(int val, int min, int max) {
        // For example, clamp(50, 0, 39) gives min(39, 50) = 39, then max(0, 39) = 39. clamp(-3, 0,
        // 39) gives 0.
        return Math.max(min, Math.min(max, val));
    }

    /** 优先读取 SDK 当前值，读取失败时回退到缓存值 */
    public boolean isMuteEnabled() {
        // A non-negative read decides directly, with 1 meaning muted. A negative read falls back
        // to the cache. If the SDK itself returned a negative, getInt has already cached that
        // negative, so the fallback gives false.
        int val = getMuteState();
        return val >= 0 ? val == 1 : cachedMuteState == 1;
    }

    public boolean isNaviMuteEnabled() {
        int val = getNaviMuteState();
        // For navigation the muted value is 2, matching the 2/3 mapping in setNaviMuteState.
        return val >= 0 ? val == 2 : cachedNaviMuteState == 2;
    }

    // ==================== Setter 方法 ====================

    public int setChannel(int channel) {
        return setInt("setChannel", channel, () -> mBYDAutoAudioDevice.setChannel(channel));
    }

    public int setDiracLiveMode(int mode) {
        return setInt("setDiracLiveMode", mode, () -> mBYDAutoAudioDevice.setDiracLiveMode(mode));
    }

    public int setVolume(int volume) {
        int clamped = clamp(volume, 0, 39);

        final int finalVolume = clamped;
        int result = setInt("setVolume", finalVolume, () -> mBYDAutoAudioDevice.setVolume(finalVolume));
        // The volume is cached only when the SDK result is non-negative. Unlike the mute setters,
        // no notification is sent here.
        if (result >= 0) {
            cachedVolume = finalVolume;
        }
        return result;
    }

    public int setSoundEffect(int effect) {
        return setInt("setSoundEffect", effect, () -> mBYDAutoAudioDevice.setSoundEffect(effect));
    }

    public int setNaviMuteState(int state) {
        // Any input other than 2 becomes 3. For example, 0 or 1 both send 3, so callers can only
        // pick between 2 and 3.
        int value = state == 2 ? 2 : 3;

        int result = setInt("setNaviMuteState", value, () -> mBYDAutoAudioDevice.setNaviMuteState(value));
        // On success the cache and clients get the mapped value, not the raw argument.
        if (result >= 0) {
            cachedNaviMuteState = value;
            notifyValue("audioNaviMuteStateChanged", "state", value);
        }
        return result;
    }

    public int setMuteState(int state) {
        // Any input other than 1 becomes 0. For example, 2 sends 0.
        int value = state == 1 ? 1 : 0;

        int result = setInt("setMuteState", value, () -> mBYDAutoAudioDevice.setMuteState(value));
        if (result >= 0) {
            cachedMuteState = value;
            notifyValue("audioMuteStateChanged", "state", value);
        }
        return result;
    }

    public int setArkamysState(int state) {
        return setInt("setArkamysState", state, () -> mBYDAutoAudioDevice.setArkamysState(state));
    }

    public int setBeamForm(int form) {
        return setInt("setBeamForm", form, () -> mBYDAutoAudioDevice.setBeamForm(form));
    }

    public int setAudioMicAmpGain(int gain) {
        return setInt("setAudioMicAmpGain", gain, () -> mBYDAutoAudioDevice.setAudioMicAmpGain(gain));
    }

    public int setNaviVolume(int volume) {
        // Navi volume is limited to 0 to 10, so 15 is sent as 10.
        int clamped = clamp(volume, 0, 10);

        final int finalVolume = clamped;
        int result = setInt("setNaviVolume", finalVolume, () -> mBYDAutoAudioDevice.setNaviVolume(finalVolume));
        if (result >= 0) {
            cachedNaviVolume = finalVolume;
        }
        return result;
    }

    public int setEqualizer(int index, int value) {
        // Only value is passed as val, so the error log shows the value but not the index.
        return setInt("setEqualizer", value, () -> mBYDAutoAudioDevice.setEqualizer(index, value));
    }

    public int setKaraokeEqualizer(int index, int value) {
        return setInt("setKaraokeEqualizer", value, () -> mBYDAutoAudioDevice.setKaraokeEqualizer(index, value));
    }

    public int setKaraokeMode(int mode) {
        return setInt("setKaraokeMode", mode, () -> mBYDAutoAudioDevice.setKaraokeMode(mode));
    }

    /**
     * Unlike getInt, this neither caches nor uses a caller-chosen error value. The SDK result is
     * returned unchanged, and callers treat a non-negative result as success.
     */
    private int setInt(String type, int val, IntTask task) {
        if (mBYDAutoAudioDevice == null) return -1;
        try {
            return task.run();
        } catch (Throwable e) {
            ErrorLogger.error(e, new StringBuilder().append(type).append("(").append(val).append(") error: "), TAG);
            return -1;
        }
    }

    // ==================== 资源释放 ====================

    public void release() {
        // Any error from unregistering is ignored, and the field is nulled anyway. Later calls
        // therefore short-circuit to -1, and a second release does nothing.
        if (mBYDAutoAudioDevice != null) {
            try {
                mBYDAutoAudioDevice.unregisterListener(this);
            } catch (Throwable ignored) {
            }
            mBYDAutoAudioDevice = null;
        }
    }

    // ==================== Listener 回调 ====================

    @Override
    public void onArkamysStateChanged(int state) {
        notifyValue("audioArkamysStateChanged", "state", state);
    }

    @Override
    public void onAudioMicAmpGainChanged(int gain) {
        notifyValue("audioMicAmpGainChanged", "gain", gain);
    }

    @Override
    public void onBeamFormChanged(int form) {
        // The beam form is reported under the key "mode", not "form".
        notifyValue("audioBeamFormChanged", "mode", form);
    }

    @Override
    public void onChannelChanged(int channel) {
        notifyValue("audioChannelChanged", "channel", channel);
    }

    @Override
    public void onDiracLiveModeChanged(int mode) {
        notifyValue("audioDiracLiveModeChanged", "mode", mode);
    }

    @Override
    public void onEqualizerChanged(int index, int value) {
        // The equalizer index is sent under the key "frequency".
        notifyTwoValues("audioEqualizerChanged", "frequency", index, "value", value);
    }

    @Override
    public void onError(int errorType, String message) {
        // Listener errors are only written to the file log, and clients are not notified.
        FileLogger.warn("BYDAudioDeviceManager", "audio listener error " + errorType + ": " + message);
    }

    @Override
    public void onKaraokeEqualizerChanged(int param1, int param2) {
        notifyTwoValues("audioKaraokeEqualizerChanged", "frequency", param1, "value", param2);
    }

    @Override
    public void onMuteStateChanged(int state) {
        // Pushed states overwrite the caches, so the mute fallbacks reflect the latest callback
        // even if later reads fail.
        cachedMuteState = state;
        notifyValue("audioMuteStateChanged", "state", state);
    }

    @Override
    public void onNaviMuteStateChanged(int state) {
        cachedNaviMuteState = state;
        notifyValue("audioNaviMuteStateChanged", "state", state);
    }

    @Override
    public void onNaviVolumeChanged(int volume) {
        cachedNaviVolume = volume;
        notifyValue("audioNaviVolumeChanged", "volume", volume);
    }

    @Override
    public void onSoundEffectChanged(int effect) {
        notifyValue("audioSoundEffectChanged", "effect", effect);
    }

    @Override
    public void onVolumeChanged(int volume, int source) {
        // This callback builds its data directly because it carries two values, the source as well
        // as the volume.
        cachedVolume = volume;
        try {
            JSONObject data = new JSONObject();
            data.put("source", source);
            data.put("volume", volume);
            notifyClients("audioVolumeChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logFailure(e, new StringBuilder("onVolumeChanged error: "), TAG);
        }
    }

    /**
     * A failure while building the data or sending it is logged and the event is dropped. Nothing
     * is retried.
     */
    private void notifyValue(String event, String key, int value) {
        try {
            JSONObject data = new JSONObject();
            data.put(key, value);
            notifyClients(event, data);
        } catch (Throwable e) {
            ErrorLogger.logFailure(e, ErrorLogger.concat(event, " notify error: "), TAG);
        }
    }

    private void notifyTwoValues(String event, String key1, int value1, String key2, int value2) {
        try {
            JSONObject data = new JSONObject();
            data.put(key1, value1);
            data.put(key2, value2);
            notifyClients(event, data);
        } catch (Throwable e) {
            ErrorLogger.logFailure(e, ErrorLogger.concat(event, " notify error: "), TAG);
        }
    }

    private void notifyClients(String event, JSONObject data) {
        try {
            // For example, a mute callback with 1 produces
            // {"type":"notification","event":"audioMuteStateChanged","data":{"state":1}}. The
            // "data" key is left out only when data is null.
            JSONObject notification = new JSONObject();
            notification.put("type", "notification");
            notification.put("event", event);
            if (data != null) {
                notification.put("data", data);
            }
            CoreService.send(notification);
        } catch (JSONException e) {
            // Only JSONException is caught here. Anything CoreService.send throws reaches the
            // caller's Throwable catch, which each of the three callers has.
            ErrorLogger.logException(e, new StringBuilder("Failed to create notification: "), TAG);
        }
    }
}
