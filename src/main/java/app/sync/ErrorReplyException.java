/*
 * An IOException that carries a numeric code and, when built from a decoded reply, that reply.
 */
package app.sync;

import java.io.IOException;

public class ErrorReplyException extends IOException {
    
    private final int code;
    
    /**
     * Stays null when the String constructor is used.
     */
    private ErrorReply reply;
    
    public ErrorReplyException(int code, ErrorReply msg) {
        super(msg.message);
        this.code = code;
        this.reply = msg;
    }

    public ErrorReplyException(int code, String msg) {
        super(msg);
        this.code = code;
    }

}
