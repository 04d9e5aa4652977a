package app.launcher;

import java.nio.charset.StandardCharsets;

/**
 * Builds ADB packets: a 24-byte little-endian header (command, arg0, arg1, payload length, payload
 * checksum, magic = command ^ 0xffffffff) followed by the payload.
 */
public final class AdbMessageCodec {
    public static final int CMD_SYNC = 0x434e5953;
    public static final int CMD_CNXN = 0x4e584e43;
    public static final int CMD_AUTH = 0x48545541;
    public static final int CMD_OPEN = 0x4e45504f;
    public static final int CMD_OKAY = 0x59414b4f;
    public static final int CMD_CLSE = 0x45534c43;
    public static final int CMD_WRTE = 0x45545257;

    public static final int CONNECT_VERSION = 0x01000000;
    public static final int CONNECT_MAXDATA = 256 * 1024;
    public static final int AUTH_TYPE_TOKEN = 1;
    public static final int AUTH_TYPE_SIGNATURE = 2;
    public static final int AUTH_TYPE_RSA_PUBLIC = 3;

    private AdbMessageCodec() {
    }

    /** One packet: command with header arguments arg0 and arg1 and the payload (may be null). */
    public static byte[] encode(int command, byte[] payload, int arg0, int arg1) {
        int length = payload != null ? payload.length : 0;
        byte[] packet = new byte[24 + length];
        writeInt(packet, 0, command);
        writeInt(packet, 4, arg0);
        writeInt(packet, 8, arg1);
        writeInt(packet, 12, length);
        writeInt(packet, 16, checksum(payload));
        writeInt(packet, 20, ~command);
        if (length > 0) {
            System.arraycopy(payload, 0, packet, 24, length);
        }
        return packet;
    }

    /** CNXN carrying the host banner. */
    public static byte[] connect() {
        return encode(CMD_CNXN, "host::\0".getBytes(StandardCharsets.UTF_8), CONNECT_VERSION, CONNECT_MAXDATA);
    }

    /** OPEN of a service such as "shell:ls" from the given local stream id. */
    public static byte[] open(int localId, String destination) {
        return encode(CMD_OPEN, (destination + "\0").getBytes(StandardCharsets.UTF_8), localId, 0);
    }

    public static byte[] ready(int localId, int remoteId) {
        return encode(CMD_OKAY, null, localId, remoteId);
    }

    public static byte[] write(int localId, int remoteId, byte[] data) {
        return encode(CMD_WRTE, data, localId, remoteId);
    }

    public static byte[] close(int localId, int remoteId) {
        return encode(CMD_CLSE, null, localId, remoteId);
    }

    /** Sum of the payload bytes read as unsigned. */
    public static int checksum(byte[] payload) {
        int sum = 0;
        if (payload != null) {
            for (byte b : payload) {
                sum += b & 0xff;
            }
        }
        return sum;
    }

    public static int readInt(byte[] buffer, int offset) {
        return (buffer[offset] & 0xff) | (buffer[offset + 1] & 0xff) << 8
                | (buffer[offset + 2] & 0xff) << 16 | (buffer[offset + 3] & 0xff) << 24;
    }

    public static void writeInt(byte[] buffer, int offset, int value) {
        buffer[offset] = (byte) value;
        buffer[offset + 1] = (byte) (value >>> 8);
        buffer[offset + 2] = (byte) (value >>> 16);
        buffer[offset + 3] = (byte) (value >>> 24);
    }
}
