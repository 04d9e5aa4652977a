package com.xy.launcher.adb;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;

import app.launcher.AdbMessageCodec;

/**
 * One connection to an ADB daemon over TCP. connect() sends CNXN and starts the reader thread
 * (AdbReaderThread), whose packets AdbMessageDispatcher handles: it answers AUTH with crypto, and
 * marks the connection up when the daemon's CNXN arrives. open() opens a stream on it.
 */
public final class AdbConnection implements Closeable {
    public final Socket socket;
    public final InputStream inputStream;
    public final OutputStream outputStream;
    /** Signs the daemon's AUTH token; null when the client has no key. */
    public final AdbCrypto crypto;
    public final AdbMessageDispatcher msgManager;
    public volatile Thread connectionThread;
    public volatile boolean connected;
    public volatile boolean connectAttempted;
    public volatile boolean sentSignature;
    public volatile boolean stopFlag;
    public volatile boolean closed;
    /** Largest payload the daemon accepts, from its CNXN. */
    public volatile int maxData;
    private int lastLocalId;

    public AdbConnection(Socket socket, AdbCrypto crypto) throws IOException {
        this.socket = socket;
        this.crypto = crypto;
        this.inputStream = new BufferedInputStream(socket.getInputStream());
        this.outputStream = socket.getOutputStream();
        this.msgManager = new AdbMessageDispatcher(this);
    }

    /** Writes one packet; packets never interleave. */
    public void sendPacket(byte[] packet) throws IOException {
        synchronized (outputStream) {
            outputStream.write(packet);
            outputStream.flush();
        }
    }

    /**
     * Sends CNXN and waits up to timeoutMs for the daemon's CNXN (after AUTH, if it asks).
     * Throws when the daemon does not accept the connection in time or drops it.
     */
    public void connect(long timeoutMs) throws IOException, InterruptedException {
        if (connected) {
            return;
        }
        if (connectAttempted) {
            throw new IllegalStateException("Already connecting");
        }
        sendPacket(AdbMessageCodec.connect());
        connectAttempted = true;
        Thread reader = new Thread(new AdbReaderThread(this, this), "AdbReader");
        reader.setDaemon(true);
        connectionThread = reader;
        reader.start();
        long deadline = System.currentTimeMillis() + timeoutMs;
        synchronized (this) {
            while (!connected && connectAttempted) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                wait(left);
            }
        }
        if (!connected) {
            close();
            throw new IOException("ADB daemon did not accept the connection");
        }
    }

    /** Opens a stream to destination (e.g. "shell:echo hi") and waits for the daemon's OKAY. */
    public AdbStream open(String destination, long timeoutMs) throws IOException, InterruptedException {
        if (!connected || closed) {
            throw new IOException("ADB not connected");
        }
        AdbStream stream;
        synchronized (this) {
            stream = new AdbStream(this, ++lastLocalId);
            msgManager.streams.put(stream.localId, stream);
        }
        sendPacket(AdbMessageCodec.open(stream.localId, destination));
        long deadline = System.currentTimeMillis() + timeoutMs;
        synchronized (stream) {
            while (!stream.writeReady && !stream.closed) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                stream.wait(left);
            }
            if (stream.closed && stream.remoteId == 0) {
                throw new IOException("ADB daemon refused " + destination);
            }
            if (!stream.writeReady && stream.remoteId == 0) {
                streamClosed(stream);
                throw new IOException("ADB open timed out: " + destination);
            }
        }
        return stream;
    }

    public void streamClosed(AdbStream stream) {
        synchronized (this) {
            msgManager.streams.remove(stream.localId);
        }
    }

    public boolean isAlive() {
        return connected && !closed && !socket.isClosed();
    }

    /**
     * Called by the reader thread when it stops: the connection is down, and every open stream is
     * closed so its readers wake up.
     */
    public static void onReaderStopped(AdbConnection connection) {
        connection.connected = false;
        connection.closed = true;
        ArrayList<Object> streams;
        synchronized (connection) {
            streams = new ArrayList<Object>(connection.msgManager.streams.values());
            connection.msgManager.streams.clear();
        }
        for (Object stream : streams) {
            ((AdbStream) stream).notifyClose();
        }
        try {
            connection.socket.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void close() {
        closed = true;
        connected = false;
        stopFlag = true;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        Thread reader = connectionThread;
        if (reader != null) {
            reader.interrupt();
        }
    }
}
