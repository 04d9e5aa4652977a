/*
 * Keeps one client connection to a service on the local loopback port and exchanges one JSON
 * object per text line. connect() runs connectSocket on a two-thread scheduled pool. Once
 * connected, that pool also runs the heartbeat, the 30-second expiry sweep and readLoop, which
 * holds one of the two threads for as long as the connection lasts. Incoming lines pass through
 * handleMessage: responses complete callbacks stored in mPendingCallbacks, and notifications reach
 * mListeners, both on the main thread. Every teardown goes through doDisconnect, which closes the
 * streams and fails pending callbacks; while mAutoReconnect stays true, scheduleReconnect retries
 * with a growing delay.
 */
package com.xy.launcher.ipc;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import app.launcher.ErrorLogger;
import app.launcher.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CoreService 客户端
 * 通过 TCP 8888 与 CoreService 通信
 * <p>
 * 消息格式: JSON Lines（每行一条 JSON 消息）
 * <p>
 * 请求："{"command":"xxx","params":{...},"requestId":"req_1"}"
 * 响应："{"type":"response","command":"xxx","requestId":"req_1","success":true,"data":{...}}"
 * 通知："{"type":"notification","event":"xxx","data":{...}}"
 * 心跳："{"command":"heartbeat"}"
 * <p>
 * 特性：
 * - Handler 在主线程分发回调
 * - 心跳保活
 * - 回调超时自动清理
 * - 单例模式
 */
public class CoreServiceClient {

    private static final String TAG = "CoreServiceClient";

    /**
     * Only the loopback address is used, so the client reaches a service on the same device only.
     */
    private static final String HOST = "127.0.0.1";
    private static final int PORT = 8888;

    // 重连配置
    private static final long RECONNECT_INITIAL_MS = 3_000L;
    /**
     * Upper bound for the doubling in reconnectIfNeeded: the wait sequence is 3, 6, 12 and 24 s,
     * then 30 s for every later attempt.
     */
    private static final long RECONNECT_MAX_MS = 30_000L;

    // 心跳配置
    private static final long HEARTBEAT_INTERVAL_MS = 25_000L;

    // 回调超时（毫秒）
    private static final long CALLBACK_TIMEOUT_MS = 15_000L;

    /**
     * Volatile so the unsynchronized first check in getInstance never sees a partly built
     * instance.
     */
    private static volatile CoreServiceClient sInstance;

    private Socket mSocket;
    private BufferedReader mReader;
    private PrintWriter mWriter;
    /**
     * Serializes writeCommand, WritRawSync and sendHeartbeat so lines from different pool threads
     * never interleave on the socket.
     */
    private final Object mWriteLock = new Object();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final AtomicBoolean mConnected = new AtomicBoolean(false);
    /**
     * Set only while a connectSocket attempt is queued or running, so connect() cannot start a
     * second attempt at the same time.
     */
    private final AtomicBoolean mConnecting = new AtomicBoolean(false);

    /**
     * 等待响应的回调缓存
     */
    private final Map<String, PendingCallback> mPendingCallbacks = new ConcurrentHashMap<>();

    /**
     * 通知监听器
     */
    private final List<ICoreServiceListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * Starts at 1, so the first id is "req_1". It is never reset, so ids stay unique across
     * reconnects.
     */
    private final AtomicLong mRequestIdCounter = new AtomicLong(1);
    private long mReconnectDelay = RECONNECT_INITIAL_MS;
    /**
     * Cleared by disconnect() and resetAndReconnect(), and set again by connect(). readLoop and
     * scheduleReconnect check it before retrying.
     */
    private volatile boolean mAutoReconnect = true;
    private volatile boolean mDestroyed = false;

    private ScheduledExecutorService mScheduler;

    /**
     * The handles are kept so doDisconnect can cancel both timers before the next connection
     * starts new ones.
     */
    private ScheduledFuture<?> mHeartbeatFuture;
    private ScheduledFuture<?> mCallbackCleanupFuture;

    public boolean isConnected() {
        return mConnected.get();
    }

    private CoreServiceClient() {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists. destroy() clears
     * sInstance, so a later call builds a fresh client.
     */
    public static CoreServiceClient getInstance() {
        if (sInstance == null) {
            synchronized (CoreServiceClient.class) {
                if (sInstance == null) {
                    sInstance = new CoreServiceClient();
                }
            }
        }
        return sInstance;
    }

    public void addListener(ICoreServiceListener listener) {
        // The contains check keeps a listener from being registered twice and so from getting each
        // event twice.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void connect() {
        if (mDestroyed || mConnected.get()) return;
        // compareAndSet lets only one caller through. The flag is cleared again when the
        // connection succeeds, when it fails, or in doDisconnect.
        if (!mConnecting.compareAndSet(false, true)) return;
        mAutoReconnect = true;
        ensureScheduler();
        // The socket connect can block for up to 10 s, so it runs on a pool thread and not on the
        // caller's thread.
        mScheduler.execute(() -> connectSocket());
    }

    public void destroy() {
        // Set first so that connect, sendCommand and ensureScheduler stop doing work while the
        // teardown runs.
        mDestroyed = true;
        disconnect();
        mListeners.clear();
        // Drops every runnable still queued on the main handler, including the error callbacks and
        // the connection-change post that doDisconnect has just queued.
        mMainHandler.removeCallbacksAndMessages(null);
        if (mScheduler != null) {
            mScheduler.shutdownNow();
            mScheduler = null;
        }
        synchronized (CoreServiceClient.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    public void disconnect() {
        mAutoReconnect = false;
        doDisconnect();
    }

    public void removeListener(ICoreServiceListener listener) {
        mListeners.remove(listener);
    }

    public void resetAndReconnect() {
        mAutoReconnect = false;
        doDisconnect();
        // Resets the backoff so a failure right after this reconnect waits the initial 3 s, not
        // the grown delay.
        mReconnectDelay = RECONNECT_INITIAL_MS;
        connect();
    }

    public void sendCommand(String command, JSONObject params) {
        sendCommand(command, params, null);
    }

    public void sendCommand(String command, JSONObject params, ICoreServiceCallback callback) {
        if (mDestroyed) return;
        // The callback is not run inline: its error is posted to the main thread, as on every
        // other failure path.
        if (!mConnected.get()) {
            ErrorLogger.logWithValue("未连接，无法发送命令: ", command, TAG);
            if (callback != null) {
                mMainHandler.post(() -> reportNotConnected(callback));
            }
            return;
        }

        try {
            String requestId = "req_" + mRequestIdCounter.getAndIncrement();
            JSONObject msg = new JSONObject();
            msg.put("command", command);
            msg.put("requestId", requestId);
            if (params != null) {
                msg.put("params", params);
            }

            if (callback != null) {
                // The limit is 64 outstanding requests that carry callbacks. The 65th is rejected
                // with a queue-full error and is never sent. Requests without a callback take no
                // entry and are not counted.
                if (mPendingCallbacks.size() >= 64) {
                    mMainHandler.post(() -> reportQueueFull(callback));
                    return;
                }
                // Registered before the write is queued, so a fast response still finds its entry.
                // Without a callback, a matching response is dropped in handleResponse.
                mPendingCallbacks.put(requestId, new PendingCallback(callback, command));
            }

            String jsonStr = msg.toString();
            ensureScheduler();
            mScheduler.execute(() -> writeCommand(jsonStr, requestId, callback));

        } catch (JSONException e) {
            ErrorLogger.logError(e, new StringBuilder("构造命令 JSON 失败: "), TAG);
            if (callback != null) {
                mMainHandler.post(() -> reportBuildFailed(callback, e));
            }
        }
    }

    public void sendRaw(String jsonMessage) {
        if (!mConnected.get()) return;
        ensureScheduler();
        // The message goes out unchanged, with no requestId, so no callback can be matched to it.
        mScheduler.execute(() -> WritRawSync(jsonMessage));
    }

    /**
     * 同步直接写 Socket（零线程调度延迟）
     * <p>
     * PrintWriter.println() 内部已自动 flush，无需额外操作
     * <p>
     * 通过 PrintWriter.checkError() 检测连接断开，
     * 如果检测到错误立即触发重连而非静默丢包
     */
    public void sendRawDirect(String jsonMessage) {
        if (!mConnected.get()) return;
        // Local copy of the writer, so that doDisconnect nulling mWriter on another thread cannot
        // cause a NullPointerException between the check and the use. This write does not take
        // mWriteLock.
        PrintWriter w = mWriter;
        if (w != null) {
            w.println(jsonMessage);
            // PrintWriter.println() 内部自动 flush
            // checkError() 返回 true 表示 Socket 连接已断开
            if (w.checkError()) {
                FileLogger.warn("CoreServiceClient", "sendRawDirect: PrintWriter error detected, triggering reconnect");
                // Tears the link down at once; scheduleReconnect does nothing if auto-reconnect
                // was turned off.
                doDisconnect();
                // 在主线程触发重连
                mMainHandler.post(() -> scheduleReconnect());
            }
        }
    }

    private void doDisconnect() {
        // getAndSet makes only the call that actually moves the state from connected to
        // disconnected log and notify listeners. Repeated calls stay quiet.
        boolean wasConnected = mConnected.getAndSet(false);
        mConnecting.set(false);
        stopHeartbeat();
        stopCallbackCleanup();

        // 关闭 IO（不关闭线程池，重连需要用）
        // The socket goes first: readLoop's readLine holds the reader's lock, so closing the
        // reader before it would wait for the 30 s read timeout.
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (Exception ignored) {
        }
        try {
            if (mReader != null) {
                mReader.close();
            }
        } catch (Exception ignored) {
        }
        try {
            if (mWriter != null) {
                mWriter.close();
            }
        } catch (Exception ignored) {
        }
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (Exception ignored) {
        }
        // Once these are nulled, readLoop's reader == mReader test fails, so the loop of the old
        // connection stops on its next pass.
        mReader = null;
        mWriter = null;
        mSocket = null;

        // 清空未响应的回调
        for (Map.Entry<String, PendingCallback> entry : mPendingCallbacks.entrySet()) {
            try {
                ICoreServiceCallback cb = entry.getValue().callback;
                mMainHandler.post(() -> reportDisconnected(cb));
            } catch (Throwable ignored) {
            }
        }
        mPendingCallbacks.clear();

        if (wasConnected) {
            FileLogger.info(TAG, "已断开与 CoreService 的连接");
            notifyConnectionChanged(false);
        }
    }

    private void connectSocket() {
        Socket socket = null;
        try {
            FileLogger.info(TAG, "正在连接 CoreService " + HOST + ":" + PORT + "...");
            socket = new Socket();
            // Disables Nagle batching so each short JSON line is sent at once rather than held
            // back to be merged with later ones.
            socket.setTcpNoDelay(true);
            socket.setKeepAlive(true);
            socket.setSendBufferSize(65536);
            SocketAddress addr = new InetSocketAddress(HOST, PORT);
            socket.connect(addr, 10000);
            // Socket 读取 30 秒超时
            socket.setSoTimeout(30000);

            // The fields are assigned before mConnected is set, so a thread that sees the client
            // as connected finds the writer already in place.
            mSocket = socket;
            mReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // autoFlush is true here, so each println also flushes the socket stream.
            mWriter = new PrintWriter(socket.getOutputStream(), true);

            mConnected.set(true);
            mConnecting.set(false);
            mReconnectDelay = RECONNECT_INITIAL_MS;
            FileLogger.info(TAG, "已连接到 CoreService");
            notifyConnectionChanged(true);

            // This runs on a pool thread, so mScheduler exists for the timers and the read loop
            // scheduled here.
            startHeartbeat();
            startCallbackCleanup();

            // 启动读取线程
            startReadLoop();

        } catch (IOException e) {
            FileLogger.error(TAG, "CoreService connection failed: " + e.getMessage());
            FileLogger.error(TAG, "连接 CoreService 失败: " + e.getMessage());
            // Closes the half-opened socket. The failure then starts the reconnect chain through
            // scheduleReconnect.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            mSocket = null;
            mReader = null;
            mWriter = null;
            mConnecting.set(false);
            scheduleReconnect();
        }
    }

    /**
     * 处理服务端推送的通知消息
     * content: {"type":"notification","event":"xxx","data":{...}}
     */
    private void handleNotification(JSONObject json) {
        // A missing event becomes "". data is null when the key is absent or does not hold an
        // object.
        String event = json.optString("event", "");
        JSONObject data = json.optJSONObject("data");
        final String finalEvent = event;
        final JSONObject finalData = data;
        mMainHandler.post(() -> notifyListeners(finalEvent, finalData));
    }

    /**
     * 处理 JSON 消息
     */
    public void handleMessage(String message) {
        // Runs on the read-loop thread. A line that is not valid JSON is logged and skipped, and
        // the loop goes on reading.
        try {
            JSONObject json = new JSONObject(message);
            String type = json.optString("type", "");
            if ("response".equals(type)) {
                handleResponse(json);
            } else if ("notification".equals(type)) {
                handleNotification(json);
            } else {
                FileLogger.warn(TAG, "未知消息类型: " + type);
            }
        } catch (JSONException e) {
            ErrorLogger.logError(e, new StringBuilder("解析消息 JSON 失败: "), TAG);
        }
    }

    /**
     * 处理响应消息
     * content: {"type":"response","command":"xxx","requestId":"req_1","success":true,"data":{...}}
     */
    private void handleResponse(JSONObject json) {
        String requestId = json.optString("requestId", "");
        String command = json.optString("command", "");
        boolean success = json.optBoolean("success", false);
        JSONObject data = json.optJSONObject("data");
        // Stays null when the key is absent, and deliverResult then puts "未知错误" in its place.
        String error = json.optString("error", null);

        PendingCallback pending = null;

        // 优先用 requestId 精确匹配
        if (!requestId.isEmpty()) {
            // remove() returns the entry and takes it out in one step, so a response whose entry
            // the timeout sweep has already removed finds nothing here.
            pending = mPendingCallbacks.remove(requestId);
        }

        // 兜底用 command 匹配
        if (pending == null && !command.isEmpty()) {
            // Also runs when the requestId is no longer pending, for example after a timeout. It
            // takes the first entry with the same command in map iteration order, which need not
            // be the oldest request; with two outstanding "status" requests, either one may be
            // completed.
            for (Map.Entry<String, PendingCallback> entry : mPendingCallbacks.entrySet()) {
                if (command.equals(entry.getValue().command)) {
                    pending = entry.getValue();
                    mPendingCallbacks.remove(entry.getKey());
                    break;
                }
            }
        }

        // A response with no matching entry, or to a command sent without a callback, is dropped
        // without logging.
        if (pending != null) {
            final ICoreServiceCallback cb = pending.callback;
            mMainHandler.post(() -> {
                deliverResult(success, cb, data, error);
            });
        }
    }

    // ==================== 通知分发 ====================

    /**
     * 向所有监听器分发通知
     */
    public void notifyListeners(String event, JSONObject data) {
        // Called on the main thread from handleNotification. A listener that throws is logged, and
        // the remaining listeners still get the event.
        for (ICoreServiceListener listener : mListeners) {
            try {
                listener.onNotification(event, data);
            } catch (Exception e) {
                ErrorLogger.logWarning(e, new StringBuilder("通知监听器异常: "), TAG);
            }
        }
    }

    public void notifyConnectionChanged(boolean connected) {
        // Posts itself, so listeners always hear of connection changes on the main thread,
        // whatever thread calls this.
        mMainHandler.post(() -> {
            for (ICoreServiceListener listener : mListeners) {
                try {
                    listener.onConnectionChanged(connected);
                } catch (Exception e) {
                    ErrorLogger.logWarning(e, new StringBuilder("连接状态监听器异常: "), TAG);
                }
            }
        });
    }

    private void reconnectIfNeeded() {
        if (!mAutoReconnect || mConnected.get()) return;
        // The delay grows only after a wait. With the first wait at 3 s, the later ones are 6, 12,
        // 24 and then 30 s. A successful connect resets the delay to 3 s.
        mReconnectDelay = Math.min(mReconnectDelay * 2, RECONNECT_MAX_MS);
        connect();
    }

    /**
     * 重连调度
     */
    private void scheduleReconnect() {
        if (!mAutoReconnect) return;
        // Uses the delay as it stands now; reconnectIfNeeded doubles it only after this wait.
        long delay = mReconnectDelay;
        FileLogger.info(TAG, "将在 " + delay + "ms 后重连...");
        ensureScheduler();
        mScheduler.schedule(() -> {
            reconnectIfNeeded();
        }, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * 消息日志过滤：心跳和成功响应不打日志
     */
    private boolean shouldLogIncoming(String message) {
        if (message == null) return false;
        // Checks substrings of the raw text, not parsed JSON, so the output of a serializer that
        // adds spaces, such as "success": true, is still logged.
        if (message.contains("\"command\":\"heartbeat\"")) return false;
        // Suppresses a line only when it is a response and successful; failed responses and
        // notifications are logged.
        return !message.contains("\"type\":\"response\"") || !message.contains("\"success\":true");
    }

    private void sendHeartbeat() {
        if (!mConnected.get()) return;
        try {
            JSONObject hb = new JSONObject();
            hb.put("command", "heartbeat");
            synchronized (mWriteLock) {
                if (mWriter != null) {
                    mWriter.println(hb.toString());
                    mWriter.flush();
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("心跳发送失败: "), TAG);
        }
    }

    /**
     * 懒初始化线程池（守护线程）
     */
    private synchronized void ensureScheduler() {
        if (mDestroyed) return;
        // Two threads: readLoop holds one for the whole connection, which leaves the other for
        // writes, heartbeats, the expiry sweep and reconnect timers. After destroy() no pool is
        // created.
        if (mScheduler == null || mScheduler.isShutdown()) {
            mScheduler = Executors.newScheduledThreadPool(2, runnable -> {
                Thread thread = new Thread(runnable, "CoreServiceClient-IO");
                thread.setDaemon(true);
                return thread;
            });
        }
    }

    /**
     * 回调超时清理（每 30 秒检查）
     */
    private void startCallbackCleanup() {
        stopCallbackCleanup();
        // With a 15 s timeout and a 30 s sweep, expiry takes about 15 to 45 s. A request sent 14.9
        // s after connect expires at 29.9 s and is caught by the sweep at 30 s; one sent at 15.1 s
        // misses that sweep and waits until 60 s.
        mCallbackCleanupFuture = mScheduler.scheduleWithFixedDelay(() -> {
            expireTimedOutCallbacks();
        }, 30_000L, 30_000L, TimeUnit.MILLISECONDS);
    }

    /**
     * 启动心跳定时器
     */
    public void startHeartbeat() {
        // Cancels an earlier timer first, so repeated calls never run two heartbeat loops. The
        // first beat goes out 25 s after the start. mScheduler must already exist.
        stopHeartbeat();
        mHeartbeatFuture = mScheduler.scheduleWithFixedDelay(() -> {
            sendHeartbeat();
        }, HEARTBEAT_INTERVAL_MS, HEARTBEAT_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * 启动读取循环
     */
    private void startReadLoop() {
        mScheduler.execute(() -> readLoop());
    }

    private void stopCallbackCleanup() {
        if (mCallbackCleanupFuture != null) {
            // cancel(false) lets a run already in progress finish instead of interrupting it
            // during a write.
            mCallbackCleanupFuture.cancel(false);
            mCallbackCleanupFuture = null;
        }
    }

    public void stopHeartbeat() {
        if (mHeartbeatFuture != null) {
            mHeartbeatFuture.cancel(false);
            mHeartbeatFuture = null;
        }
    }

    public void writeCommand(String jsonStr, String requestId, ICoreServiceCallback callback) {
        synchronized (mWriteLock) {
            // When a disconnect has already nulled the writer, nothing is written and no callback
            // is posted from here.
            if (mWriter != null) {
                try {
                    mWriter.println(jsonStr);
                    mWriter.flush();
                    // PrintWriter does not throw on I/O errors, so checkError is what sends a
                    // broken socket into the failure path below.
                    if (mWriter.checkError()) {
                        throw new IOException("写入 Socket 失败");
                    }
                } catch (Exception e) {
                    FileLogger.error(TAG, "发送命令失败: " + e.getMessage());
                    // The entry is removed so the request does not also get a later timeout or
                    // disconnect error. Its callback gets only the send failure.
                    mPendingCallbacks.remove(requestId);
                    if (callback != null) {
                        mMainHandler.post(() -> reportSendFailure(callback, e));
                    }
                }
            }
        }
    }

    /**
     * 在 IO 线程写入原始消息
     */
    private void WritRawSync(String jsonMessage) {
        synchronized (mWriteLock) {
            if (mWriter != null) {
                mWriter.println(jsonMessage);
                // PrintWriter.println() 内部已自动 flush，无需再调一次
            }
        }
    }

    /**
     * 回调超时清理：移除超时回调并通知失败
     */
    public void expireTimedOutCallbacks() {
        // Runs on a pool thread. Each expired entry is removed through the iterator and gets
        // "请求超时" on the main thread.
        Iterator<Map.Entry<String, PendingCallback>> it = mPendingCallbacks.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, PendingCallback> entry = it.next();
            PendingCallback pc = entry.getValue();
            if (pc.isExpired()) {
                it.remove();
                FileLogger.warn(TAG, "回调超时: " + pc.command + " (id=" + entry.getKey() + ")");
                mMainHandler.post(() -> notifyTimedOut(pc));
            }
        }
    }

    /**
     * 读取循环
     * 使用 BufferedReader.readLine() 按行读取
     */
    private void readLoop() {
        // Captured once, so when a newer connection installs a new reader, the reader == mReader
        // test ends this loop.
        BufferedReader reader = mReader;
        try {
            // Exits when a disconnect clears mConnected or replaces the reader, or the server
            // closes the stream.
            while (mConnected.get() && reader != null && reader == mReader) {
                String line = reader.readLine();
                if (line == null) {
                    // 服务端关闭连接
                    break;
                }
                if (shouldLogIncoming(line)) {
                    FileLogger.info(TAG, "收到消息: " + line);
                }
                // Handled on this thread. handleMessage only parses the line and posts to the main
                // thread, so reading continues at once.
                handleMessage(line);
            }
        } catch (IOException e) {
            // When doDisconnect closed the socket itself, mConnected is already false, so the
            // expected exception is not logged.
            if (mConnected.get()) {
                FileLogger.warn(TAG, "读取异常: " + e.getMessage());
            }
        } finally {
            // Tears down only if nobody else did and this loop's connection is still current, so
            // a deliberate disconnect does not run twice.
            if (mConnected.get() && reader == mReader) {
                doDisconnect();
                // Only when auto-reconnect is still on; after disconnect() the connection stays
                // closed.
                if (mAutoReconnect) {
                    scheduleReconnect();
                }
            }
        }
    }

    // ==================== 主线程回调 ====================

    public static void deliverResult(boolean success, ICoreServiceCallback callback, JSONObject data, String error) {
        try {
            if (success) {
                // onSuccess never receives null: a response with no data object yields an empty
                // JSONObject.
                callback.onSuccess(data == null ? new JSONObject() : data);
            } else {
                callback.onError(error == null ? "未知错误" : error);
            }
        } catch (Exception e) {
            ErrorLogger.logWarning(e, new StringBuilder("回调异常: "), TAG);
        }
    }

    /**
     * A daemon thread named like the pool's own threads, for thread factories that hand their
     * threads over to this client.
     */
    public static Thread newIoThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "CoreServiceClient-IO");
        thread.setDaemon(true);
        return thread;
    }

    private static void reportDisconnected(ICoreServiceCallback callback) {
        // Throwable is caught so that one failing callback cannot disrupt the main looper while
        // doDisconnect's errors are delivered.
        try {
            callback.onError("连接已断开");
        } catch (Throwable ignored) {
        }
    }

    private static void reportNotConnected(ICoreServiceCallback callback) {
        callback.onError("未连接到 CoreService");
    }

    private static void reportQueueFull(ICoreServiceCallback callback) {
        callback.onError("请求队列已满");
    }

    public static void reportSendFailure(ICoreServiceCallback callback, Exception e) {
        callback.onError("发送失败: " + e.getMessage());
    }

    public static void reportBuildFailed(ICoreServiceCallback callback, JSONException e) {
        callback.onError("构造命令失败: " + e.getMessage());
    }

    private static void notifyTimedOut(PendingCallback pending) {
        pending.callback.onError("请求超时");
    }

    public static class PendingCallback {
        final ICoreServiceCallback callback;
        final long createTime;
        final String command;

        public PendingCallback(ICoreServiceCallback callback, String command) {
            this.callback = callback;
            // Wall-clock time, measured with the same clock that isExpired uses.
            this.createTime = System.currentTimeMillis();
            this.command = command;
        }

        public boolean isExpired() {
            // The comparison is strictly greater: an entry created at 1000 ms is still live at
            // 16000 ms and expired at 16001 ms.
            return System.currentTimeMillis() - createTime > CALLBACK_TIMEOUT_MS;
        }
    }
}
