package com.xy.launcher.adb;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayDeque;

import app.launcher.AdbMessageCodec;

/**
 * One ADB stream (a service such as "shell:ls" opened on the daemon). AdbMessageDispatcher calls
 * updateRemoteId/readyForWrite on OKAY, addPayload/sendReady on WRTE and notifyClose on CLSE, each
 * while holding this stream's monitor.
 */
public final class AdbStream {
    public final AdbConnection connection;
    public final int localId;
    public volatile int remoteId;
    public volatile boolean writeReady;
    public volatile boolean closed;
    private final ArrayDeque<byte[]> readQueue = new ArrayDeque<>();

    public AdbStream(AdbConnection connection, int localId) {
        this.connection = connection;
        this.localId = localId;
    }

    public synchronized void updateRemoteId(int remoteId) {
        this.remoteId = remoteId;
    }

    public synchronized void readyForWrite() {
        writeReady = true;
        notifyAll();
    }

    public synchronized void addPayload(byte[] payload) {
        readQueue.add(payload);
        notifyAll();
    }

    /**
     * Acknowledges a WRTE with OKAY, so the daemon sends the next one. A WRTE handled before the
     * OKAY of the open (the dispatcher runs on several threads) waits briefly for the daemon's id.
     */
    public synchronized void sendReady() throws IOException {
        long deadline = System.currentTimeMillis() + 1000L;
        while (remoteId == 0 && !closed) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        connection.sendPacket(AdbMessageCodec.ready(localId, remoteId));
    }

    public synchronized void notifyClose() {
        closed = true;
        writeReady = false;
        notifyAll();
    }

    /** Next chunk of output; null once the stream is closed and everything was read. */
    public synchronized byte[] read(long timeoutMs) throws IOException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (readQueue.isEmpty() && !closed) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                throw new InterruptedIOException("ADB stream read timed out");
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new InterruptedIOException("ADB stream read interrupted");
            }
        }
        return readQueue.poll();
    }

    /** Sends data in one WRTE once the daemon is ready for it. */
    public void write(byte[] data, long timeoutMs) throws IOException {
        synchronized (this) {
            long deadline = System.currentTimeMillis() + timeoutMs;
            while (!writeReady && !closed) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    throw new InterruptedIOException("ADB stream not ready for write");
                }
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException("ADB stream write interrupted");
                }
            }
            if (closed) {
                throw new IOException("ADB stream closed");
            }
            writeReady = false;
        }
        connection.sendPacket(AdbMessageCodec.write(localId, remoteId, data));
    }

    /** Closes this end: sends CLSE unless the daemon already closed the stream. */
    public void close() {
        boolean send;
        synchronized (this) {
            send = !closed;
            closed = true;
            notifyAll();
        }
        connection.streamClosed(this);
        if (send) {
            try {
                connection.sendPacket(AdbMessageCodec.close(localId, remoteId));
            } catch (IOException ignored) {
            }
        }
    }
}
