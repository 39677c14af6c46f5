/*
 * Carries a pair of block digests, a key and a value, as an IndexException message with type code
 * 5802. It reads and writes both digests in the same order.
 */
package app.sync;

import java.nio.ByteBuffer;

public class BlockPairMessage extends IndexException {

    private BlockDigest key, value;

    public BlockPairMessage(BlockDigest key, BlockDigest value) {
        this.key = key;
        this.value = value;
    }
    
    public BlockPairMessage(ByteBuffer buffer) {
        super(buffer);
    }

    public BlockPairMessage(Throwable cause) {
        super(cause);
    }

    @Override
    public short getType() {
        return 5802;
    }

    /**
     * Reads key before value, matching writeBody; dictLength is not used here.
     */
    @Override
    protected void readBody(ByteBuffer buffer, int dictLength) {
        key = new BlockDigest(buffer);
        value = new BlockDigest(buffer);
    }
    
    @Override
    protected void writeBody(ByteBuffer buffer) {
        key.toBytes(buffer);
        value.toBytes(buffer);
    }
}
