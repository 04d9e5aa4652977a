package app.launcher;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * One ADB packet as read from the daemon: the 24-byte little-endian header (command, two
 * arguments, payload length, payload checksum, magic = command ^ 0xffffffff) and the payload.
 * <p>
 * The two arguments are kept from the receiver's side, as AdbMessageDispatcher reads them: arg0 is
 * the header's second word (for OKAY/WRTE/CLSE the id this client gave the stream, for CNXN the
 * daemon's maximum payload size) and arg1 the first (the daemon's own stream id, or the AUTH type).
 */
public final class AdbMessage {
    public int command;
    public int arg0;
    public int arg1;
    public int dataLength;
    public int checksum;
    public int magic;
    public byte[] payload;

    /** Reads one whole packet; throws at end of stream. */
    public static AdbMessage read(InputStream in) throws IOException {
        byte[] header = new byte[24];
        readFully(in, header);
        AdbMessage message = new AdbMessage();
        message.command = AdbMessageCodec.readInt(header, 0);
        message.arg1 = AdbMessageCodec.readInt(header, 4);
        message.arg0 = AdbMessageCodec.readInt(header, 8);
        message.dataLength = AdbMessageCodec.readInt(header, 12);
        message.checksum = AdbMessageCodec.readInt(header, 16);
        message.magic = AdbMessageCodec.readInt(header, 20);
        if (message.dataLength < 0 || message.dataLength > 1024 * 1024) {
            throw new IOException("Bad ADB payload length " + message.dataLength);
        }
        message.payload = new byte[message.dataLength];
        readFully(in, message.payload);
        return message;
    }

    private static void readFully(InputStream in, byte[] buffer) throws IOException {
        int offset = 0;
        while (offset < buffer.length) {
            int n = in.read(buffer, offset, buffer.length - offset);
            if (n < 0) {
                throw new EOFException("ADB stream closed");
            }
            offset += n;
        }
    }
}
