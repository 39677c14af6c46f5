/*
 * Wraps an integer server id that is read from and written to a ByteBuffer as four bytes in the
 * buffer's byte order, with equality and hashing based on that id alone.
 */
package app.sync;

import java.nio.ByteBuffer;

public final class BlockServerId {
    /**
     * Sentinel ids -1 and -2; equals compares ids, so a freshly read -1 equals UNKNOWN.
     */
    public static final BlockServerId UNKNOWN = new BlockServerId(-1);
    public static final BlockServerId UNASSIGNED = new BlockServerId(-2);
    private final int id;

    public BlockServerId(int id) {
        this.id = id;
    }

    public static BlockServerId read(ByteBuffer buffer) {
        return new BlockServerId(buffer.getInt());
    }

    public void toBytes(ByteBuffer buffer) {
        // Writes exactly the four bytes that read consumes, so the two round-trip.
        buffer.putInt(id);
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj instanceof BlockServerId;
        final BlockServerId blockId = (BlockServerId) obj;
        if (id == blockId.id) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "blockServerId " + String.valueOf(id);
    }
}
