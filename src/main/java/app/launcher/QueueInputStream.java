/*
 * Presents byte arrays queued in chunks as one InputStream, with pos and limit marking the unread
 * part of the current array. Every read path calls fillBuffer first, which swaps in the next
 * queued array once the current one is used up. Nothing ever waits for data: an empty queue reads
 * as end of stream (-1) even while the stream is open.
 */
package app.launcher;

import java.io.InputStream;
import java.util.concurrent.LinkedBlockingQueue;

public final class QueueInputStream extends InputStream {

    /**
     * Guards refilling the current buffer from the chunk queue
     */
    public final Object fillLock = new Object();

    /**
     * Guards reading on the shared current buffer
     */
    public final Object readLock = new Object();

    public final LinkedBlockingQueue<byte[]> chunks = new LinkedBlockingQueue<byte[]>();
    public int pos = 0;
    public int limit = 0;
    public byte[] current = null;
    public boolean open = true;

    @Override
    public int read() {
        if (!open) {
            return -1;
        }

        synchronized (readLock) {
            fillBuffer();
            if (pos < limit) {
                // Masking maps the signed byte to 0..255, so -1 stays free to mean end of stream.
                return current[pos++] & 0xff;
            }

            // No queued data left
            return -1;
        }
    }

    @Override
    public int read(byte b[], int off, int len) {
        if (b == null) {
            throw new NullPointerException();
        }
        if (off < 0 || len < 0 || len > b.length - off) {
            throw new IndexOutOfBoundsException();
        }
        if (!open) {
            return -1;
        }

        synchronized (readLock) {

            fillBuffer();
            int avail;
            if ((avail = limit - pos) > 0) {
                // Copies from the current chunk only, so a call can return fewer than len bytes
                // even when more chunks wait; a len of 0 returns 0 when data is present.
                avail = Math.min(avail, len);
                System.arraycopy(current, pos, b, off, avail);
                pos += avail;
                return avail;
            }

            // No queued data left
            return -1;
        }
    }

    @Override
    public long skip(long n) {
        synchronized (readLock) {
            fillBuffer();

            int avail = limit - pos;
            long skipped, total = 0;
            if (n < 0) {
                n = 0;
            }
            // Unlike read, skip crosses chunk boundaries by refilling after each step; it stops
            // early when the queue runs dry, and it does not check open.
            while (n > 0 && avail > 0) {
                skipped = Math.min(avail, n);
                pos += skipped;
                n -= skipped;
                total += skipped;
                fillBuffer();
                avail = limit - pos;
            }
            return total;
        }
    }

    public void fillBuffer() {
        if (pos >= limit) {
            synchronized (fillLock) {
                while (pos >= limit) {
                    // Checking isEmpty before take keeps the call from blocking, which is why an
                    // empty queue becomes end of stream rather than a wait.
                    if (chunks.isEmpty()) {
                        pos = 0;
                        limit = 0;
                        break;
                    }
                    try {
                        current = chunks.take();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        current = null;
                    }
                    if (current == null) {
                        pos = 0;
                        limit = 0;
                        break;
                    }
                    pos = 0;
                    // A zero-length chunk leaves pos >= limit, so the loop pulls the next chunk.
                    limit = current.length;
                }
            }
        }
    }

    @Override
    public int available() {
        return 0;
    }

    @Override
    public void close() {
        // Only clears the flag; queued chunks stay, and both read methods return -1 from then on.
        open = false;
    }

    @Override
    public void mark(int readlimit) {
        // Not implemented
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public void reset() {
        // Not implemented
    }

}
