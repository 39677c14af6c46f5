/*
 * An IndexException message with type code 5801, built from a text or decoded from a buffer.
 */
package app.sync;

import java.nio.ByteBuffer;

public class TextRequestMessage extends IndexException {
    public TextRequestMessage(ByteBuffer buffer) {
        super(buffer);
    }

    public TextRequestMessage(String message) {
        super(message);
    }

    @Override
    public short getType() {
        return 5801;
    }
}
