/*
 * Writes log lines to dated files on external storage from a single background HandlerThread.
 * getInstance lazily creates the one logger, and its constructor starts the thread and queues
 * initWriter first, so every message posted later through write, warn or error runs after the
 * writer is open or has failed to open. error also logs to logcat at once, before the file write
 * is queued. initWriter and rotateIfNeeded open appending writers and call trimOldLogs to cap how
 * many files are kept.
 */
package app.launcher;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * 文件日志工具类
 * 通过 HandlerThread 在后台线程异步写入日志文件
 */
public final class FileLogger {

    private static final String TAG = "FileLogger";
    private static final String LOG_DIR = "/sdcard/launcher/logs";
    /**
     * Limit on the number of files accepted by LogFileFilter; trimOldLogs deletes any beyond this
     * count.
     */
    private static final int MAX_LOG_FILES = 60;
    private static final long MAX_FILE_SIZE = 5 * 1024 * 1024; // 5MB 单文件上限，超过则轮转

    // 单例
    public static volatile FileLogger instance;
    /**
     * Every task posted to this handler runs on the one logger thread in posting order, which
     * keeps access to the writer on that thread.
     */
    public final Handler handler;
    /**
     * Null until initWriter succeeds, and it stays null if opening the file fails there; flush
     * checks for this.
     */
    public PrintWriter writer;
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    public File logFile;

    public FileLogger() {
        HandlerThread thread = new HandlerThread("FileLogger");
        thread.start();
        this.handler = new Handler(thread.getLooper());
        handler.post(this::initWriter);
    }

    public static FileLogger getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads, and the second check inside the lock stops two racing callers from each
        // starting a logger thread.
        if (instance == null) {
            synchronized (FileLogger.class) {
                if (instance == null) {
                    instance = new FileLogger();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化写入器 — 运行在后台线程
     */
    public void initWriter() {
        try {
            File dir = new File(LOG_DIR);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    // mkdirs 失败时尝试用 shell mkdir
                    try {
                        Process p = Runtime.getRuntime().exec(new String[]{"mkdir", "-p", LOG_DIR});
                        // Waits for the shell mkdir to finish so the directory exists before the
                        // FileWriter below opens a file in it; if the mkdir fails, that FileWriter
                        // throws and the catch below logs the error.
                        p.waitFor();
                    } catch (Exception ignored) {}
                }
            }
            String date = dateFormat.format(new Date());
            // The file name carries only the day from dateFormat, so a restart on the same day
            // reopens the same file.
            logFile = new File(dir, "launcher_" + date + ".log");
            // Append mode keeps the lines already in the file; the PrintWriter auto-flushes on
            // println, printf and format.
            writer = new PrintWriter(new BufferedWriter(new FileWriter(logFile, true)), true);
            // 清理旧文件
            trimOldLogs(dir);
        } catch (Throwable t) {
            Log.e(TAG, "initWriter failed: " + t.getMessage());
        }
    }

    /**
     * 日志文件超过 N 个时，按排序删除多出的文件
     */
    public static void trimOldLogs(File dir) {
        try {
            File[] files = dir.listFiles(new LogFileFilter());
            // Nothing is deleted while the count is at or under MAX_LOG_FILES, or when the
            // directory cannot be listed.
            if (files == null || files.length <= MAX_LOG_FILES) return;
            Arrays.sort(files, new ComparatorByKind(7));
            // Deletes the first files.length - MAX_LOG_FILES entries in sorted order; with 63
            // files, indexes 0 to 2 are removed and 60 remain. The result of each delete is not
            // checked.
            for (int i = 0; i < files.length - MAX_LOG_FILES; i++) {
                files[i].delete();
            }
        } catch (Throwable ignored) {}
    }

    public void write(String level, String tag, String msg) {
        // Only queues the message, so the caller does not wait for file I/O; the work runs later
        // on the logger thread.
        handler.post(new DispatchRunnable2(this, level, tag, msg, 8));
    }

    public static void info(String tag, String msg) {
        getInstance().write("I", tag, msg);
    }

    public static void warn(String tag, String msg) {
        getInstance().write("W", tag, msg);
    }

    public static void warn(String tag, String msg, Throwable e) {
        // The variants that take a Throwable post a BackgroundTask3 directly instead of going
        // through write.
        getInstance().handler.post(new BackgroundTask3(getInstance(), "W", tag, msg, e, 1));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
        getInstance().write("E", tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
        getInstance().handler.post(new BackgroundTask3(getInstance(), "E", tag, msg, t, 1));
    }

    /** Writes out what the writer still buffers; runs on the logger thread. */
    public void flush() {
        if (writer != null) writer.flush();
    }

    /** 文件大小过大时自动轮转 */
    public void rotateIfNeeded() {
        // Rotates only once the current file is over 5 MB. The new name adds the current
        // milliseconds after the date, so it differs from that day's plain dated file.
        if (logFile != null && logFile.length() > MAX_FILE_SIZE) {
            try { if (writer != null) writer.close(); } catch (Throwable ignored) {}
            String date = dateFormat.format(new Date());
            long ts = System.currentTimeMillis();
            logFile = new File(LOG_DIR, "launcher_" + date + "_" + ts + ".log");
            try {
                writer = new PrintWriter(new BufferedWriter(new FileWriter(logFile, true)), true);
                trimOldLogs(new File(LOG_DIR));
            } catch (Throwable t) {
                Log.e(TAG, "rotate failed: " + t.getMessage());
            }
        }
    }
}
