package android.support.v4.media.session;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the big-endian tables of a font file from a byte buffer.
 */
public class FontTableReader {

    public final ByteBuffer buffer;

    public FontTableReader(ByteBuffer buffer) {
        this.buffer = buffer;
        buffer.order(ByteOrder.BIG_ENDIAN);
    }

    /** Moves the position on by count bytes. */
    public void skip(int count) {
        buffer.position(buffer.position() + count);
    }

    /** Reads four bytes as an unsigned number. */
    public long readUnsignedInt() {
        return buffer.getInt() & 0xffffffffL;
    }
}
