/*
 * Reads AdbMessages from the connection's input stream in a loop and queues each one on the
 * dispatcher's messageQueue. When the loop ends, it resets the stop flag and notifies threads
 * waiting on connectionLock.
 */
package com.xy.launcher.adb;

import app.launcher.AdbMessage;

public final class AdbReaderThread implements Runnable {
    public final AdbConnection connection;
    public final AdbConnection connectionLock;

    public AdbReaderThread(AdbConnection connection, AdbConnection connectionLock) {
        this.connection = connection;
        this.connectionLock = connectionLock;
    }

    @Override
    public final void run() {
        // Stops when stopFlag is set, when the connection thread is interrupted, or when a read
        // throws.
        while (!connection.stopFlag && !connection.connectionThread.isInterrupted()) {
            try {
                connection.msgManager.messageQueue.add(AdbMessage.read(connection.inputStream));
            } catch (Exception unused) {
                // A failed read ends the reader loop
                break;
            }
        }
        // Clearing stopFlag lets a later reader loop run again; the cleanup then runs under
        // connectionLock so notifyAll is legal there.
        connection.stopFlag = false;
        synchronized (connectionLock) {
            AdbConnection.onReaderStopped(connection);
            connectionLock.notifyAll();
            // connectAttempted is cleared on connectionLock, which may be a different object from
            // connection.
            connectionLock.connectAttempted = false;
        }
    }
}
