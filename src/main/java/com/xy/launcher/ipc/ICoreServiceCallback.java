/*
 * Receives the outcome of one command: a result object or an error message.
 */
package com.xy.launcher.ipc;

import org.json.JSONObject;

/**
 * 命令执行回调
 */
public interface ICoreServiceCallback {
    void onSuccess(JSONObject result);

    void onError(String error);
}
