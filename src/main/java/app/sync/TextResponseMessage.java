/*
 * An IndexException message with type code 5812, built from a text or decoded from a buffer.
 */
package app.sync;

import java.nio.ByteBuffer;

public class TextResponseMessage extends IndexException {
    public TextResponseMessage(ByteBuffer buffer) {
        super(buffer);
    }

    public TextResponseMessage(String message) {
        super(message);
    }

    @Override
    public short getType() {
        return 5812;
    }
}
