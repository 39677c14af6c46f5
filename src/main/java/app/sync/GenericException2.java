/*
 * Exception built empty or from a buffer, reporting its own type code.
 */
package app.sync;

import java.nio.ByteBuffer;

public class GenericException2 extends BaseException {

    
    public GenericException2() {
    }

    public GenericException2(ByteBuffer bb) {
        super(bb);
    }

    @Override
    public short getType() {
        return 1809;
    }

}
