/*
 * Static toast helper: showToast drops calls that have a null context or message and posts the
 * rest as a UiTask3 to a main-looper handler, so it can be called from any thread.
 */
package app.launcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * 全局 Toast 提示工具
 */
public abstract class Toaster {

    // 主线程 handler，确保 UI 更新在主线程执行
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final BackgroundTask helper = new BackgroundTask(13);

    // 当前显示的 Toast TextView
    public static TextView messageView;

    // 公开的显示方法
    public static void showToast(final Context context, final String message) {
        if (context == null || message == null) return;
        mainHandler.post(new UiTask3(context, message, false, 3));
    }
}
