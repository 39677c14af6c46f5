/*
 * Exception for a code that was already used; its message quotes the code, and getType reports its
 * own code.
 */
package app.sync;

import java.nio.ByteBuffer;

public class CodeAlreadyUsedException extends BaseException {
    public CodeAlreadyUsedException(String code) {
        super("Code '" + code + "' already used.");
    }
    public CodeAlreadyUsedException(ByteBuffer buffer) {
        super(buffer);
    }
    @Override
    public short getType() {
        return 1808;
    }
}
