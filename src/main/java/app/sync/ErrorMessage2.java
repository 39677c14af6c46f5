/*
 * An IndexException message with type code 5807 that carries an error text, optionally with a
 * cause.
 */
package app.sync;

import java.nio.ByteBuffer;

public class ErrorMessage2 extends IndexException {
    

    public ErrorMessage2(ByteBuffer buffer) {
        super(buffer);
    }

    public ErrorMessage2(String error) {
        // No cause is attached.
        this(error, null);
    }
    
    public ErrorMessage2(String error, Exception cause) {
        super(error, false, cause);
    }

    @Override
    public short getType() {
        return 5807;
    }
}
