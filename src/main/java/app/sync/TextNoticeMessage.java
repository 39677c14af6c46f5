/*
 * An IndexException message with type code 5813, built from a text or decoded from a buffer.
 */
package app.sync;

import java.nio.ByteBuffer;

public class TextNoticeMessage extends IndexException {
    public TextNoticeMessage(ByteBuffer buffer) {
        super(buffer);
    }

    public TextNoticeMessage(String message) {
        super(message);
    }

    @Override
    public short getType() {
        return 5813;
    }
}
