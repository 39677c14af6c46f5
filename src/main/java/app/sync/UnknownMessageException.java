/*
 * Unchecked error for an unknown message type byte, which is stored and shown in the message.
 */
package app.sync;

public class UnknownMessageException extends RuntimeException {

    private byte type;

    public UnknownMessageException(byte type) {
        super("unknown message type: " + type);
        this.type = type;
    }
}
