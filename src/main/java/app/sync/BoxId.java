/*
 * Holds a short box id with a versioned binary form. toBytes writes a version byte of 1 and then
 * the two-byte value, and the buffer constructor reads the same three bytes back. Ids compare and
 * order by value.
 */
package app.sync;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BoxId implements Comparable, BinarySerializable {
    private static final Logger log = LoggerFactory.getLogger(BoxId.class);

    private final short value;

    public BoxId(ByteBuffer buffer) {
        // The version byte is consumed before the value even though only an assert checks it;
        // without this the short would be read one byte early.
        byte version = buffer.get();
        assert version == 1 : version;
        value = buffer.getShort();
    }

    public static BoxId fromBuffer(ByteBuffer buffer) {
        return new BoxId(buffer);
    }

    public void toBytes(ByteBuffer buffer) {
        buffer.put((byte) 1); // version 1
        buffer.putShort(value);
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            log.warn("This is likely a bug, compared BoxId to " + obj);
            return false;
        }
        final BoxId blockId = (BoxId) obj;
        if (value == blockId.value) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "boxId " + String.valueOf(value);
    }

    public int compareBoxId(BoxId other) {
        // Both shorts widen to int, so the difference cannot overflow: 5 compared with -3 gives 8.
        return this.value - other.value;
    }

    public int compareTo(Object o) {
        return compareBoxId((BoxId) o);
    }

}
