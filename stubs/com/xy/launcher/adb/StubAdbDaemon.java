/*
 * Stand-in for the car's own ADB daemon (adbd listening on TCP), which the launcher's ADB client
 * (app.launcher.AdbCmdTools) connects to for its privileged shell commands. It is part of the car,
 * not of this project. This stand-in listens on 127.0.0.1 only, answers CNXN (with --auth it first
 * asks for AUTH, accepts the client's public key and then checks its signatures), runs each
 * "shell:" service with /bin/sh -c, streams the output back in WRTE packets (one at a time, each
 * waiting for the client's OKAY) and closes the stream with CLSE when the command has ended.
 *
 * Start: java com.xy.launcher.adb.StubAdbDaemon [port] [--auth]   (port 5555 by default)
 */
package com.xy.launcher.adb;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StubAdbDaemon implements AutoCloseable {
    static final int CNXN = 0x4e584e43;
    static final int AUTH = 0x48545541;
    static final int OPEN = 0x4e45504f;
    static final int OKAY = 0x59414b4f;
    static final int CLSE = 0x45534c43;
    static final int WRTE = 0x45545257;
    static final int VERSION = 0x01000000;
    static final int MAX_DATA = 256 * 1024;

    /** DER prefix of a SHA-1 DigestInfo; the signed token takes the digest's place. */
    private static final byte[] SHA1_DIGEST_INFO = {
            0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14};

    private final ServerSocket server;
    private final boolean requireAuth;
    /** Public keys the daemon has accepted (modulus, exponent), as the car keeps them. */
    private final List<BigInteger[]> trustedKeys = new CopyOnWriteArrayList<>();
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    /** Every shell command received, in order of arrival. */
    private final List<String> shellCommands = new CopyOnWriteArrayList<>();

    public StubAdbDaemon(int port, boolean requireAuth) throws IOException {
        this.requireAuth = requireAuth;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread accept = new Thread(this::acceptLoop, "StubAdbDaemon-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public List<String> getShellCommands() {
        return shellCommands;
    }

    public static void main(String[] args) throws Exception {
        int port = 5555;
        boolean auth = false;
        for (String arg : args) {
            if ("--auth".equals(arg)) {
                auth = true;
            } else {
                port = Integer.parseInt(arg);
            }
        }
        StubAdbDaemon daemon = new StubAdbDaemon(port, auth);
        System.out.println("Stub ADB daemon listening on 127.0.0.1:" + daemon.getPort() + (auth ? " (auth)" : ""));
        Thread.currentThread().join();
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (Socket socket : sockets) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                sockets.add(socket);
                Thread thread = new Thread(() -> serve(socket), "StubAdbDaemon-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    // ---------------------------------------------------------------- one client connection

    private final class Stream {
        final int localId;
        final int remoteId;
        final Process process;
        boolean okay = true;
        boolean closed;

        Stream(int localId, int remoteId, Process process) {
            this.localId = localId;
            this.remoteId = remoteId;
            this.process = process;
        }
    }

    private void serve(Socket socket) {
        Map<Integer, Stream> streams = new ConcurrentHashMap<>();
        int[] nextId = {1};
        byte[] token = null;
        boolean online = false;
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                int[] header = new int[6];
                byte[] raw = readFully(in, 24);
                ByteBuffer buffer = ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN);
                for (int i = 0; i < 6; i++) {
                    header[i] = buffer.getInt();
                }
                byte[] payload = readFully(in, header[3]);
                int command = header[0];
                int arg0 = header[1];
                int arg1 = header[2];
                // Only the magic word is checked here, never the checksum in header[4]. adbd also
                // compares that checksum for peers on the first protocol version, which is the one
                // this stub announces in VERSION.
                if (header[5] != ~command) {
                    throw new IOException("bad magic");
                }
                if (command == CNXN) {
                    if (requireAuth && !online) {
                        token = new byte[20];
                        random.nextBytes(token);
                        send(out, AUTH, 1, 0, token);
                    } else {
                        online = true;
                        sendConnect(out);
                    }
                } else if (command == AUTH && token != null) {
                    if (arg0 == 2 && verify(payload, token)) {
                        online = true;
                        sendConnect(out);
                    } else if (arg0 == 2) {
                        random.nextBytes(token);
                        send(out, AUTH, 1, 0, token);
                    } else if (arg0 == 3) {
                        // Accepting an offered key is the user's "allow" on the car's screen.
                        BigInteger[] key = parsePublicKey(payload);
                        if (key != null) {
                            trustedKeys.add(key);
                            online = true;
                            sendConnect(out);
                        }
                    }
                } else if (!online) {
                    // Nothing but CNXN/AUTH before the connection is up.
                } else if (command == OPEN) {
                    String destination = new String(payload, StandardCharsets.UTF_8);
                    int nul = destination.indexOf('\0');
                    if (nul >= 0) {
                        destination = destination.substring(0, nul);
                    }
                    if (destination.startsWith("shell:")) {
                        String shellCommand = destination.substring("shell:".length());
                        shellCommands.add(shellCommand);
                        // An empty "shell:" runs /bin/sh on plain pipes with no pseudo-terminal,
                        // unlike adbd, which gives an interactive shell a pty.
                        ProcessBuilder builder = shellCommand.isEmpty()
                                ? new ProcessBuilder("/bin/sh")
                                : new ProcessBuilder("/bin/sh", "-c", shellCommand);
                        builder.redirectErrorStream(true);
                        Process process;
                        try {
                            process = builder.start();
                        } catch (IOException e) {
                            send(out, CLSE, 0, arg0, null);
                            continue;
                        }
                        if (!shellCommand.isEmpty()) {
                            process.getOutputStream().close();
                        }
                        Stream stream = new Stream(nextId[0]++, arg0, process);
                        streams.put(stream.localId, stream);
                        send(out, OKAY, stream.localId, stream.remoteId, null);
                        Thread pump = new Thread(() -> pump(out, stream, streams), "StubAdbDaemon-shell");
                        pump.setDaemon(true);
                        pump.start();
                    } else {
                        // Every service other than "shell:" is refused with CLSE, while adbd also
                        // serves others such as "sync:" and "exec:".
                        send(out, CLSE, 0, arg0, null);
                    }
                } else if (command == OKAY) {
                    Stream stream = streams.get(arg1);
                    if (stream != null) {
                        synchronized (stream) {
                            stream.okay = true;
                            stream.notifyAll();
                        }
                    }
                } else if (command == WRTE) {
                    Stream stream = streams.get(arg1);
                    if (stream != null) {
                        try {
                            stream.process.getOutputStream().write(payload);
                            stream.process.getOutputStream().flush();
                        } catch (IOException ignored) {
                        }
                        send(out, OKAY, stream.localId, stream.remoteId, null);
                    }
                } else if (command == CLSE) {
                    Stream stream = streams.remove(arg1);
                    if (stream != null) {
                        synchronized (stream) {
                            stream.closed = true;
                            stream.notifyAll();
                        }
                        stream.process.destroy();
                    }
                }
            }
        } catch (IOException e) {
            // Client gone.
        } finally {
            for (Stream stream : streams.values()) {
                stream.process.destroy();
            }
            sockets.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Streams the process output in WRTE packets, one at a time, then closes the stream. */
    private void pump(OutputStream out, Stream stream, Map<Integer, Stream> streams) {
        byte[] buffer = new byte[4096];
        try {
            InputStream output = stream.process.getInputStream();
            int n;
            while ((n = output.read(buffer)) > 0) {
                if (!awaitOkay(stream)) {
                    return;
                }
                synchronized (stream) {
                    stream.okay = false;
                }
                send(out, WRTE, stream.localId, stream.remoteId, Arrays.copyOf(buffer, n));
            }
            stream.process.waitFor();
            // The last WRTE is acknowledged before the stream is closed.
            if (!awaitOkay(stream)) {
                return;
            }
            if (streams.remove(stream.localId) != null) {
                send(out, CLSE, stream.localId, stream.remoteId, null);
            }
        } catch (IOException | InterruptedException e) {
            stream.process.destroy();
        }
    }

    private static boolean awaitOkay(Stream stream) throws InterruptedException {
        synchronized (stream) {
            while (!stream.okay && !stream.closed) {
                stream.wait();
            }
            return !stream.closed;
        }
    }

    private static void sendConnect(OutputStream out) throws IOException {
        // The banner names only ro.product.name and carries no features list, whereas adbd's
        // banner also gives the model, the device and the features it supports.
        send(out, CNXN, VERSION, MAX_DATA, "device::ro.product.name=stub;\0".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(OutputStream out, int command, int arg0, int arg1, byte[] payload) throws IOException {
        int length = payload != null ? payload.length : 0;
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum += payload[i] & 0xff;
        }
        ByteBuffer buffer = ByteBuffer.allocate(24 + length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(command).putInt(arg0).putInt(arg1).putInt(length).putInt(checksum).putInt(~command);
        if (length > 0) {
            buffer.put(payload);
        }
        synchronized (out) {
            out.write(buffer.array());
            out.flush();
        }
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        if (length < 0 || length > MAX_DATA) {
            throw new IOException("bad length " + length);
        }
        byte[] data = new byte[length];
        int offset = 0;
        while (offset < length) {
            int n = in.read(data, offset, length - offset);
            if (n < 0) {
                throw new EOFException();
            }
            offset += n;
        }
        return data;
    }

    // ---------------------------------------------------------------- keys

    /** Reads "base64(key struct) name": word count, n0inv, modulus words, rr words, exponent. */
    private static BigInteger[] parsePublicKey(byte[] payload) {
        try {
            String text = new String(payload, StandardCharsets.UTF_8).trim();
            int space = text.indexOf(' ');
            byte[] struct = Base64.getDecoder().decode(space > 0 ? text.substring(0, space) : text.replace("\0", ""));
            ByteBuffer buffer = ByteBuffer.wrap(struct).order(ByteOrder.LITTLE_ENDIAN);
            int words = buffer.getInt();
            buffer.getInt();
            BigInteger modulus = BigInteger.ZERO;
            for (int i = 0; i < words; i++) {
                long word = buffer.getInt() & 0xffffffffL;
                modulus = modulus.or(BigInteger.valueOf(word).shiftLeft(32 * i));
            }
            buffer.position(buffer.position() + words * 4);
            BigInteger exponent = BigInteger.valueOf(buffer.getInt() & 0xffffffffL);
            return new BigInteger[]{modulus, exponent};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** True when the signature is a PKCS#1 v1.5 SHA-1 signature of token by a trusted key. */
    private boolean verify(byte[] signature, byte[] token) {
        for (BigInteger[] key : trustedKeys) {
            BigInteger modulus = key[0];
            int size = (modulus.bitLength() + 7) / 8;
            byte[] decoded = new BigInteger(1, signature).modPow(key[1], modulus).toByteArray();
            byte[] block = new byte[size];
            int copy = Math.min(decoded.length, size);
            System.arraycopy(decoded, decoded.length - copy, block, size - copy, copy);
            List<Byte> expectedTail = new ArrayList<>();
            for (byte b : SHA1_DIGEST_INFO) {
                expectedTail.add(b);
            }
            for (byte b : token) {
                expectedTail.add(b);
            }
            int tailStart = size - expectedTail.size();
            boolean ok = block[0] == 0 && block[1] == 1 && block[tailStart - 1] == 0;
            for (int i = 2; ok && i < tailStart - 1; i++) {
                ok = block[i] == (byte) 0xff;
            }
            for (int i = 0; ok && i < expectedTail.size(); i++) {
                ok = block[tailStart + i] == expectedTail.get(i);
            }
            if (ok) {
                return true;
            }
        }
        return false;
    }
}
