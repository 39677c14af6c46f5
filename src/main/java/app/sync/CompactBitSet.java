/*
 * Wraps a bit set and writes it to a buffer, falling back to a smaller version-3 form when the
 * regular encoding does not fit. That form stores the size and, as a nested CompactBitSet, which
 * words are entirely set, so the nested part can fall back again in turn. Reading dispatches on
 * the first byte.
 */
package app.sync;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

public class CompactBitSet {
    private BitSet bits;

    public CompactBitSet(BitSet filter) {
        this.bits = filter != null ? filter : BitSet.EMPTY;
    }

    public CompactBitSet(ByteBuffer bb) {
        // Peeks at the version byte without moving the position; versions 1 and 2 leave it for
        // BitSet.fromBytes, while version 3 consumes it just below.
        byte version = bb.get(bb.position());
        if (version == 1 || version == 2) {
            this.bits = BitSet.fromBytes(bb);
        } else {
            // version 3: only the fully set words are stored, as a nested bit set
            assert version == 3 : version;
            bb.get();
            int size = IntCodec.readInt(bb);
            this.bits = new BitSet(size);
            BitSet filter = new CompactBitSet(bb).getBits();
            for (int i = 0; i < filter.size(); i++) {
                if (filter.isSet(i)) {
                    this.bits.bits[i] = -1;
                }
            }
        }
    }

    public BitSet getBits() {
        return this.bits;
    }

    public void toBytes(ByteBuffer bb) {
        int pos = bb.position();
        try {
            this.bits.toBytes(bb);
        } catch (BufferOverflowException e) {
            // Rewinds over any partial output from the failed attempt.
            bb.position(pos);
            // With fewer than 100 bytes left the compact form is not tried, and the original
            // overflow is passed on.
            if (bb.remaining() < 100) {
                throw e;
            }
            bb.put((byte) 3);
            IntCodec.writeInt(bb, this.bits.size());
            // Word i is marked only when its value is -1, meaning all its bits are set; words that
            // are only partly set are not written in this form.
            BitSet isSet = new BitSet(this.bits.bits.length);
            for (int i = 0; i < this.bits.bits.length; i++) {
                if (this.bits.bits[i] == -1) {
                    isSet.set(i);
                }
            }
            new CompactBitSet(isSet).toBytes(bb);
        }
    }

    public static CompactBitSet fromBytes(ByteBuffer bb) {
        return new CompactBitSet(bb);
    }
}
