package app.launcher;

import android.content.Context;

import com.xy.launcher.adb.AdbConnection;
import com.xy.launcher.adb.AdbCrypto;
import com.xy.launcher.adb.AdbStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The ADB client the launcher runs its privileged steps through: it connects to the car's own ADB
 * daemon on this machine (TCP 127.0.0.1) and runs "shell:" commands on it. A keep-alive task
 * (AdbStatusChecker) probes the link every 30 s and reconnects it; after a reconnect it runs
 * {@link #reconnectCallback}.
 */
public final class AdbCmdTools {
    private static final String TAG = "CmdTools";
    private static final String HOST = "127.0.0.1";
    /** The daemon's port first; connectMultiPort also tries the next ones. */
    public static final int[] PORTS = {5555, 5556, 5557};
    private static final int CONNECT_TIMEOUT_MS = 3000;

    /** Runs the shell commands, so a caller's timeout can abandon a command. */
    public static final ThreadPoolExecutor commandExecutor = new ThreadPoolExecutor(2, 8, 30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), new NamedThreadFactory(4));
    /** Runs the keep-alive probe (AdbStatusChecker). */
    public static volatile ScheduledExecutorService keepAliveExecutor;
    public static volatile boolean keepAliveScheduled;
    public static volatile long lastProbeTime;
    /** Run after the keep-alive probe has brought a lost connection back. */
    public static volatile Runnable reconnectCallback;

    private static final Object lock = new Object();
    private static volatile Context appContext;
    private static volatile AdbCrypto crypto;
    private static volatile AdbConnection connection;
    private static volatile int connectedPort = PORTS[0];

    private AdbCmdTools() {
    }

    /** Keeps the application context and starts the keep-alive probe; later calls do nothing. */
    public static void initialize(Context context) {
        synchronized (lock) {
            if (appContext == null && context != null) {
                Context app = context.getApplicationContext();
                appContext = app != null ? app : context;
            }
            if (!keepAliveScheduled) {
                ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory(3));
                keepAliveExecutor = executor;
                keepAliveScheduled = true;
                executor.schedule(new AdbStatusChecker(), 30L, TimeUnit.SECONDS);
            }
        }
    }

    /** Stops the keep-alive probe and drops the connection. */
    public static void shutdown() {
        synchronized (lock) {
            keepAliveScheduled = false;
            ScheduledExecutorService executor = keepAliveExecutor;
            keepAliveExecutor = null;
            if (executor != null) {
                executor.shutdownNow();
            }
            closeConnection();
        }
    }

    /** True when a connection is up, connecting to the last good port if none is. */
    public static boolean ensureConnection() {
        synchronized (lock) {
            AdbConnection current = connection;
            if (current != null && current.isAlive()) {
                return true;
            }
            return connectPort(connectedPort) || connectMultiPort();
        }
    }

    /** Tries each daemon port in turn; true once one accepts. */
    public static boolean connectMultiPort() {
        synchronized (lock) {
            AdbConnection current = connection;
            if (current != null && current.isAlive()) {
                return true;
            }
            for (int port : PORTS) {
                if (connectPort(port)) {
                    return true;
                }
            }
            FileLogger.warn(TAG, "ADB daemon not reachable on " + HOST);
            return false;
        }
    }

    /** Drops the current connection and connects afresh. */
    public static boolean forceReconnect() {
        synchronized (lock) {
            closeConnection();
            return connectMultiPort();
        }
    }

    /**
     * The keep-alive probe: a live link is checked with a no-op command; a lost (or never made)
     * one is connected again, and after a successful reconnect {@link #reconnectCallback} runs.
     */
    public static void checkConnectionStatus() {
        boolean alive;
        synchronized (lock) {
            AdbConnection current = connection;
            alive = current != null && current.isAlive();
        }
        if (alive) {
            String probe = execAdbCmd("echo ok", 3000);
            if (probe != null && probe.contains("ok")) {
                return;
            }
            FileLogger.warn(TAG, "ADB probe failed, reconnecting");
        }
        if (forceReconnect()) {
            FileLogger.info(TAG, "ADB reconnected");
            Runnable callback = reconnectCallback;
            if (callback != null) {
                callback.run();
            }
        } else {
            FileLogger.warn(TAG, "ADB reconnect failed");
        }
    }

    /**
     * Runs a shell command and returns its output (stdout and stderr as the daemon sends them), or
     * null when there is no connection, the command cannot be started or it does not finish within
     * timeoutMs.
     */
    public static String execAdbCmd(String command, int timeoutMs) {
        if (!ensureConnection()) {
            FileLogger.warn(TAG, "execAdbCmd without ADB connection: " + command);
            return null;
        }
        Future<?> future = commandExecutor.submit(new StringArgCallable(command, timeoutMs));
        try {
            return (String) future.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            future.cancel(true);
            FileLogger.warn(TAG, "ADB command timed out after " + timeoutMs + "ms: " + command);
        } catch (InterruptedException e) {
            future.cancel(true);
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            FileLogger.warn(TAG, "ADB command failed: " + command + " - " + cause.getMessage());
        }
        return null;
    }

    /** Same as execAdbCmd, for callers that do not read the output. */
    public static void execShellCmdWithTimeout(String command, long timeoutMs) {
        String output = execAdbCmd(command, (int) Math.min(Integer.MAX_VALUE, timeoutMs));
        if (output == null) {
            FileLogger.warn(TAG, "Shell command gave no result: " + command);
        }
    }

    /**
     * Runs the command on the calling thread over a "shell:" stream and returns everything the
     * daemon wrote before closing the stream; null on failure.
     */
    public static Object execShellCmd(int timeoutMs, String command) {
        AdbConnection current = connection;
        if (current == null || !current.isAlive()) {
            return null;
        }
        AdbStream stream = null;
        try {
            stream = current.open("shell:" + command, timeoutMs);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            long deadline = System.currentTimeMillis() + timeoutMs;
            while (true) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    throw new TimeoutException("shell output timed out");
                }
                byte[] chunk = stream.read(left);
                if (chunk == null) {
                    break;
                }
                output.write(chunk);
            }
            return new String(output.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            FileLogger.warn(TAG, "Shell command error: " + command + " - " + e.getMessage());
            return null;
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    private static boolean connectPort(int port) {
        closeConnection();
        Socket socket = new Socket();
        try {
            socket.setTcpNoDelay(true);
            socket.connect(new InetSocketAddress(HOST, port), CONNECT_TIMEOUT_MS);
            AdbConnection created = new AdbConnection(socket, loadCrypto());
            created.connect(10000L);
            connection = created;
            connectedPort = port;
            FileLogger.info(TAG, "ADB connected on " + HOST + ":" + port);
            return true;
        } catch (Exception e) {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
            FileLogger.warn(TAG, "ADB connect to port " + port + " failed: " + e.getMessage());
            return false;
        }
    }

    private static void closeConnection() {
        AdbConnection current = connection;
        connection = null;
        if (current != null) {
            current.close();
        }
    }

    /** The client key, kept in the app's files directory; null when there is no context. */
    private static AdbCrypto loadCrypto() {
        if (crypto == null && appContext != null) {
            try {
                File dir = new File(appContext.getFilesDir(), "adb");
                crypto = AdbCrypto.loadOrCreate(dir, Base64Encoder.DEFAULT_1);
            } catch (Exception e) {
                ErrorLogger.logException(e, new StringBuilder("ADB key unavailable: "), TAG);
            }
        }
        return crypto;
    }
}
