/*
 * Wraps the vehicle multimedia device. The constructor fetches the device and registers this
 * object as its listener, the getters and controlMedia forward calls to it with fixed fallback
 * values, and release unregisters and drops it. Device events arrive through the overridden
 * on...Changed methods, and each one turns its event into a JSON notification passed to
 * CoreService.broadcast. Media-info and play-state events also post a task to the navigation bar's
 * handler when the matching callback has been set. Every device call is guarded by a null check on
 * the device field, so after release, or when getInstance gave nothing, methods return their
 * fallback instead.
 */
package com.xy.launcher.manager;

import android.content.Context;
import android.hardware.bydauto.multimedia.AbsBYDAutoMultimediaListener;
import android.hardware.bydauto.multimedia.BYDAutoMultimediaDevice;
import android.hardware.bydauto.multimedia.MediaInfo;

import com.xy.launcher.CoreService;
import com.xy.launcher.NavBarService;

import app.launcher.ErrorLogger;
import app.launcher.MediaInfoCallback;
import app.launcher.NavActionTask;
import app.launcher.NavBarHolder;
import app.launcher.NavBarTask2;
import app.launcher.PlayStateCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多媒体设备管理器
 * 功能：播放状态获取、音乐控制
 *
 * 注意：动态获取方法使用 try-catch 捕获异常
 */
public class BYDMultimediaDeviceManager extends AbsBYDAutoMultimediaListener {

    private static final String TAG = "BYDMultimediaDeviceManager";

    /**
     * Set by the constructor and cleared by release; null means no device is available, and every
     * method then skips the device call.
     */
    private BYDAutoMultimediaDevice mBYDAutoMultimediaDevice;

    // 播放状态变化回调
    private PlayStateCallback playStateCallback;
    // 媒体信息变化回调
    private MediaInfoCallback mediaInfoCallback;

    public BYDMultimediaDeviceManager(Context context) {
        // Registration happens only when getInstance yields a device; with null, no listener is
        // registered and the manager only ever returns fallbacks.
        mBYDAutoMultimediaDevice = BYDAutoMultimediaDevice.getInstance(context);
        if (mBYDAutoMultimediaDevice != null) {
            mBYDAutoMultimediaDevice.registerListener(this);

        }
    }

    // ==================== 播放控制方法 ====================

    /**
     * 控制多媒体设备
     * @param type 参数1类型（来自 BYDAutoMultimediaDevice）
     * @param value 参数2值（来自 BYDAutoMultimediaDevice）
     * @return 操作结果，设备不可用或出错时为 -1
     */
    public int controlMedia(int type, int value) {
        // The null check sits outside the try, so a missing device returns -1 without logging,
        // while a thrown error is logged before returning -1.
        if (mBYDAutoMultimediaDevice == null) return -1;
        try {
            return mBYDAutoMultimediaDevice.controlMedia(type, value);
        } catch (Throwable e) {
            ErrorLogger.logError(e,
                    new StringBuilder().append("controlMedia error: "), TAG);
            return -1;
        }
    }

    /**
     * 获取当前多媒体类型
     * @return 媒体类型（来自 BYDAutoMultimediaDevice）
     */
    public int getMediaType() {
        try {
            if (mBYDAutoMultimediaDevice != null) return mBYDAutoMultimediaDevice.getMediaType();
        } catch (Throwable e) {
            ErrorLogger.logError(e,
                    new StringBuilder().append("getMediaType error: "), TAG);
        }
        // 0 is returned both when no device is held and after a logged error.
        return 0;
    }

    /**
     * 获取当前播放模式（循环/顺序/随机）
     * @return 播放模式
     */
    public int getPlayMode() {
        try {
            if (mBYDAutoMultimediaDevice != null) {
                return mBYDAutoMultimediaDevice.getPlayMode();
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e,
                    new StringBuilder().append("getPlayMode error: "), TAG);
        }
        return 0;
    }

    /**
     * 获取当前播放状态（播放/暂停/停止）
     * @return 播放状态
     */
    public int getPlayState() {
        try {
            if (mBYDAutoMultimediaDevice != null) {
                return mBYDAutoMultimediaDevice.getPlayState();
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e,
                    new StringBuilder().append("getPlayState error: "), TAG);
        }
        // As with getPlayMode, 0 here covers a missing device, a logged error and a device that
        // reports 0.
        return 0;
    }

    // ==================== 音乐信息方法 ====================

    /**
     * 获取播放媒体信息
     * @return 依次为文件名、艺术家、专辑名的数组
     */
    public String[] getPlayMediaInfoStrings() {
        if (mBYDAutoMultimediaDevice == null) return null;
        try {
            MediaInfo info = mBYDAutoMultimediaDevice.getPlayMediaInfo();
            // Null is returned for missing info, a missing device or an error; a non-null result
            // always holds three non-null strings, e.g. a null artistName becomes "".
            if (info == null) return null;
            return new String[]{
                info.fileName != null ? info.fileName : "",
                info.artistName != null ? info.artistName : "",
                info.albumName != null ? info.albumName : ""
            };
        } catch (Throwable e) {
            ErrorLogger.logError(e,
                    new StringBuilder().append("getPlayMediaInfoStrings error: "), TAG);
            return null;
        }
    }

    // ==================== 设置方法 ====================

    /**
     * 设置播放状态变化回调（单实例）
     * @param callback 播放状态变化回调，可为null
     */
    public void setPlayStateCallback(PlayStateCallback callback) {
        // Only one callback is held: a new one replaces the old, and null turns off the
        // navigation-bar update in onPlayStateChanged.
        this.playStateCallback = callback;
    }

    /**
     * 设置媒体信息变化回调（单实例）
     * @param callback 媒体信息变化回调，可为null
     */
    public void setMediaInfoCallback(MediaInfoCallback callback) {
        // Null turns off the navigation-bar update in onPlayMediaInfoChanged; the JSON broadcast
        // still happens.
        this.mediaInfoCallback = callback;
    }

    // ==================== 生命周期方法 ====================

    /**
     * 释放资源
     */
    public void release() {
        if (mBYDAutoMultimediaDevice != null) {
            try {
                // Exceptions from unregistering are swallowed so the field is still cleared below,
                // leaving the manager in its no-device state either way.
                mBYDAutoMultimediaDevice.unregisterListener(this);
            } catch (Throwable e) {
                // Ignore
            }
            mBYDAutoMultimediaDevice = null;
        }
    }

    // ==================== 事件回调 ====================

    /**
     * 辅助方法：通知客户端（广播）
     */
    private void notifyClients(String event, JSONObject data) {
        try {
            // Builds the envelope shared by all events, e.g.
            // {"type":"notification","event":"playStateChanged","data":{"state":1}}; the data key
            // is omitted when data is null.
            JSONObject notification = new JSONObject();
            notification.put("type", "notification");
            notification.put("event", event);
            if (data != null) {
                notification.put("data", data);
            }
            CoreService.broadcast(notification);
        } catch (JSONException ex) {
            ErrorLogger.logException(ex,
                    new StringBuilder().append("Failed to create notification: "), TAG);
        }
    }

    @Override
    public void onMediaTypeChanged(int type) {
        try {
            // The base listener's handling runs first; if it throws, the catch below logs and no
            // notification is sent.
            super.onMediaTypeChanged(type);

            // 创建 JSON 数据
            JSONObject data = new JSONObject();
            data.put("type", type);

            // 广播给 UI 层
            notifyClients("mediaTypeChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logError(e,
                    new StringBuilder().append("onMediaTypeChanged error: "), TAG);
        }
    }

    @Override
    public void onPlayMediaInfoChanged(String fileName, String artistName, String albumName) {
        try {
            super.onPlayMediaInfoChanged(fileName, artistName, albumName);

            // 创建 JSON 数据
            JSONObject data = new JSONObject();
            // Nulls are replaced with "" so the JSON always carries all three keys.
            data.put("fileName", fileName != null ? fileName : "");
            data.put("artistName", artistName != null ? artistName : "");
            data.put("albumName", albumName != null ? albumName : "");

            // 广播给 UI 层
            notifyClients("playMediaInfoChanged", data);

            // 在导航栏线程上更新媒体信息
            if (mediaInfoCallback != null) {
                // The callback is used only as a NavBarHolder to reach its NavBarService; a
                // callback of another type throws ClassCastException, which the catch logs after
                // the broadcast has already gone out.
                NavBarService service = ((NavBarHolder) mediaInfoCallback).navBarService;
                // Posting to the service's handler runs the update on that handler's thread; the
                // task receives fileName and artistName but not albumName.
                service.handler.post(new NavActionTask(service, fileName, artistName, 1));
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e,
                    new StringBuilder().append("onPlayMediaInfoChanged error: "), TAG);
        }
    }

    @Override
    public void onPlayModeChanged(int playMode) {
        try {
            super.onPlayModeChanged(playMode);

            // 创建 JSON 数据
            JSONObject data = new JSONObject();
            data.put("mode", playMode);

            // 广播给 UI 层
            notifyClients("playModeChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logError(e,
                    new StringBuilder().append("onPlayModeChanged error: "), TAG);
        }
    }

    @Override
    public void onPlayStateChanged(int state) {
        try {
            super.onPlayStateChanged(state);

            // 创建 JSON 数据
            JSONObject data = new JSONObject();
            data.put("state", state);

            // 广播给 UI 层
            notifyClients("playStateChanged", data);

            // 在导航栏线程上更新播放状态（1 表示正在播放）
            if (playStateCallback != null) {
                // Any other state, e.g. 2 or 0, gives playing = false.
                boolean playing = state == 1;
                NavBarService service = ((NavBarHolder) playStateCallback).navBarService;
                // This update runs later on the handler's thread, after the JSON broadcast above
                // has been sent.
                service.handler.post(new NavBarTask2(3, service, playing));
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e,
                    new StringBuilder().append("onPlayStateChanged error: "), TAG);
        }
    }
}
