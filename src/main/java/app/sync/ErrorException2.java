/*
 * Exception built from a message or a buffer, reporting its own type code.
 */
package app.sync;

import java.nio.ByteBuffer;

public class ErrorException2 extends BaseException {

    public ErrorException2(ByteBuffer bb) {
        super(bb);
    }

    public ErrorException2(String msg) {
        super(msg);
    }

    @Override
    public short getType() {
        return 1810;
    }
}
