/*
 * Checks each incoming ADB message, then acts on it by command: stream messages go to the
 * AdbStream registered under their arg0, auth challenges are answered on the connection's output
 * stream, and the connect message marks the shared AdbConnection as connected. AdbReaderThread
 * fills messageQueue with every message it reads, and three PeriodicTask instances are started
 * with this dispatcher in the constructor. The connection's connected, sentSignature, maxData and
 * stopFlag fields are read and written here from whichever thread calls handleMessage. A failure
 * while handling sets stopFlag, which ends the reader loop.
 */
package com.xy.launcher.adb;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.launcher.AdbMessage;
import app.launcher.AdbMessageCodec;
import app.launcher.PeriodicTask;

/** Dispatches incoming ADB packets to the appropriate AdbStream handlers */
public final class AdbMessageDispatcher {
    /**
     * Shared with AdbReaderThread; its connected flag gates stream traffic and its stopFlag is set
     * here on failure.
     */
    public final AdbConnection connection;
    /**
     * Receives one AdbMessage per successful read in AdbReaderThread.
     */
    public final LinkedBlockingQueue<AdbMessage> messageQueue;
    /**
     * Maps the local stream id carried in message.arg0 to its AdbStream; an entry is removed when
     * its close command arrives.
     */
    public final HashMap streams = new HashMap();

    public AdbMessageDispatcher(AdbConnection connection) {
        this.connection = connection;
        messageQueue = new LinkedBlockingQueue();
        // With a SynchronousQueue and an unbounded maximum pool size, each submitted task gets a
        // thread; here the three tasks fit inside the five core threads.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(5, Integer.MAX_VALUE, 0L, TimeUnit.MILLISECONDS, new SynchronousQueue());
        executor.execute(new PeriodicTask(1, this));
        executor.execute(new PeriodicTask(1, this));
        executor.execute(new PeriodicTask(1, this));
        // shutdown only refuses new tasks; the three tasks already submitted keep running.
        executor.shutdown();
    }

    public static void handleMessage(AdbMessageDispatcher dispatcher, AdbMessage message) {
        boolean valid = false;
        // A message whose command is not the bitwise complement of its magic field is dropped
        // silently, as is one that fails the checksum.
        if (message.command == ~message.magic) {
            if (message.dataLength != 0) {
                byte[] payload = message.payload;
                int length = payload.length;
                int sum = 0;
                // The checksum is the sum of the payload bytes read as unsigned, so bytes {1, -1}
                // give 1 + 255 = 256.
                for (int index = 0; index < length; index++) {
                    int value = payload[index];
                    if (value >= 0) {
                        sum += value;
                    } else {
                        value += 256;
                        sum += value;
                    }
                }
                if (sum == message.checksum) {
                    valid = true;
                }
            } else {
                // A message with no payload skips the checksum.
                valid = true;
            }
        }
        if (!valid) {
            return;
        }
        try {
            // The first three codes share the stream branch; the other two answer an auth
            // challenge and complete the connect handshake.
            switch (message.command) {
                case 1163086915:
                case 1163154007:
                case 1497451343:
                    // Stream messages arriving before the connect message set connected are
                    // ignored, as are messages whose arg0 matches no registered stream.
                    if (dispatcher.connection.connected) {
                        AdbStream stream = (AdbStream)dispatcher.streams.get(message.arg0);
                        if (stream == null) {
                            return;
                    }

                    // Holding the stream's monitor is required for notify and keeps the three
                    // updates atomic for threads waiting on the stream.
                    synchronized (stream) {
                        int cmd = message.command;
                        if (cmd == 1497451343) {
                            // Stores the peer's id from arg1, marks the stream writable and wakes
                            // one thread waiting on it.
                            stream.updateRemoteId(message.arg1);
                            stream.readyForWrite();
                            stream.notify();
                        } else if (cmd == 1163154007) {
                            // Queues the received data on the stream and then sends the
                            // acknowledgement through sendReady.
                            stream.addPayload(message.payload);
                            stream.sendReady();
                        } else if (cmd == 1163086915) {
                            // Removing the entry before notifyClose means later messages with this
                            // id find no stream and are dropped.
                            dispatcher.streams.remove(message.arg0);
                            stream.notifyClose();
                        }
                    }

                    }
                    break;

                case 1213486401:
                    // Only challenges with arg1 == 1 get a reply.
                    if (message.arg1 == 1) {

                        byte[] packet;
                        AdbConnection connection = dispatcher.connection;
                        // The first challenge is answered by signing its payload (arg 2) and
                        // setting sentSignature; every later challenge sends the public key
                        // payload (arg 3) instead.
                        if (connection.sentSignature) {
                            packet = AdbMessageCodec.encode(1213486401, connection.crypto.getAdbPublicKeyPayload(), 3, 0);

                        } else {
                            packet = AdbMessageCodec.encode(1213486401, connection.crypto.signAdbTokenPayload(message.payload), 2, 0);
                            dispatcher.connection.sentSignature = true;

                        }

                        // Flushing right after the write makes sure the reply is actually sent.
                        dispatcher.connection.outputStream.write(packet);
                        dispatcher.connection.outputStream.flush();

                    }
                    break;

                case 1314410051:
                    // Under the connection's lock it stores the maximum data size from arg0, sets
                    // connected, and wakes every thread waiting on the connection.
                    synchronized (dispatcher.connection) {
                        dispatcher.connection.maxData = message.arg0;
                        dispatcher.connection.connected = true;
                        dispatcher.connection.notifyAll();
                    }
                    break;
            }
        } catch (Exception unused) {
            // Any failure, including a write error on the auth reply, sets stopFlag so the reader
            // loop stops.
            dispatcher.connection.stopFlag = true;
        }
    }
}
