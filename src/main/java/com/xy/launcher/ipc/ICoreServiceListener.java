package com.xy.launcher.ipc;

import org.json.JSONObject;

/**
 * CoreService 通知监听接口
 * 用于接收服务端推送的事件通知
 */
public interface ICoreServiceListener {
    /**
     * 收到服务端通知
     *
     * @param event 事件类型
     * @param data  通知数据（JSON 对象）
     */
    void onNotification(String event, JSONObject data);

    /**
     * 连接状态变化
     *
     * @param connected true=已连接, false=断开
     */
    void onConnectionChanged(boolean connected);
}
