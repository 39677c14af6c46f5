/*
 * Base exception that other sync exceptions extend, reporting its own short type code from
 * getType.
 */
package app.sync;

import java.nio.ByteBuffer;

public class BaseException extends SerializableException {
    public BaseException(String msg) {
        super(msg);
    }
    public BaseException(ByteBuffer bb) {
        super(bb);
    }
    public BaseException() { }
    
    @Override
    public short getType() {
        return 1806;
    }


}
