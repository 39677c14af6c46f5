/*
 * Turns a remote error into a byte layout and back. serialize writes a version byte, the strings,
 * a counted stack trace, a length-prefixed nested cause, codes, a message key and counted
 * parameters. decode reads the same fields in the same order. A cause is written by calling
 * serialize on it, and decode reads it by calling decode on the same buffer.
 */
package app.sync;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class ErrorReply extends MessageSerializer {
    /**
     * Written as the first byte. decode only checks it with an assert, which runs only when
     * assertions are enabled.
     */
    private final byte messageVersion = 0;

    public String message;
    public String exceptionClass;
    public List<RemoteStackFrame> stackTrace;
    public ErrorReply cause;

    public String originatingServiceId;
    public int errorCode;
    public int errorCategory;

    public String msgKey;
    public List<String> msgParameters;
    
    /**
     * When a marker is set, every new reply, including each one built by decode, starts with the
     * marker's name as its service id. decode then overwrites that value with the one read from
     * the buffer.
     */
    public ErrorReply() {
        // get the marker if there is
        if (Markers.MARKER != null) {
            originatingServiceId = Markers.MARKER.getName();
        }
    }
    
    @Override
    public ChannelBuffer serialize(MessageCodec codec) {
        ChannelBuffer out = ChannelBuffers.dynamicBuffer(4 * 1024);
        out.writeByte(messageVersion);
        StringIO.writeString(out, message);
        StringIO.writeString(out, exceptionClass);
        
        if (stackTrace != null) {
            // The count is written as a short and read back unsigned, so a trace longer than 65535
            // frames is not counted correctly.
            out.writeShort(stackTrace.size());
            for (RemoteStackFrame f: stackTrace) {
                f.writeTo(out);
            }
        } else {
            out.writeShort(0);
        }
        
        // cause
        if (cause != null) {
            ChannelBuffer causeBuff = cause.serialize(codec);
            // The int length comes first and 0 means there is no cause. For example, a cause that
            // serializes to 80 bytes is written as the int 80 followed by those 80 bytes.
            out.writeInt(causeBuff.readableBytes());
            out.writeBytes(causeBuff);
        } else {
            out.writeInt(0);
        }

        StringIO.writeString(out, originatingServiceId);
        out.writeInt(errorCode);
        out.writeInt(errorCategory);
        StringIO.writeString(out, msgKey);

        if (msgParameters != null) {
            // The count goes into a single byte, and decode reads it unsigned, so 255 is the
            // largest count that round-trips.
            if (msgParameters.size() > 255) {
                throw new IllegalArgumentException("cannot handle more that 255 parameters in an ErrorReply: " + msgParameters.size());
            }

            out.writeByte(msgParameters.size());
            
            for (String s: msgParameters) {
                StringIO.writeString(out, s);
            }
        } else {
            out.writeByte(0);
        }

        return out;
    }

    /**
     * The buffer must be positioned at the version byte. A null list on the sending side comes
     * back as an empty list here.
     */
    public static ErrorReply decode(ChannelBuffer buf) {
        ErrorReply e = new ErrorReply();
        byte decodeVersion = buf.readByte();
        assert (decodeVersion == 0) : "Version error: " + decodeVersion;
        
        e.message = StringIO.readString(buf);
        e.exceptionClass = StringIO.readString(buf);
        
        int stSize = buf.readUnsignedShort();
        e.stackTrace = new ArrayList<RemoteStackFrame>(stSize);
        
        for (int i = 0; i < stSize; i++) {
            e.stackTrace.add(RemoteStackFrame.read(buf));
        }

        int causeLen = buf.readInt();
        // The length serves only as a flag. The nested reply is read straight from the same
        // buffer, with no slice taken at that length.
        if (causeLen > 0) {
            e.cause = decode(buf);
        }
        
        e.originatingServiceId = StringIO.readString(buf);
        e.errorCode = buf.readInt();
        e.errorCategory = buf.readInt();
        e.msgKey = StringIO.readString(buf);
        
        int parmsSize = buf.readUnsignedByte();
        e.msgParameters = new ArrayList<String>(parmsSize);
        
        for (int i = 0; i < parmsSize; i++) {
            e.msgParameters.add(StringIO.readString(buf));
        }

        return e;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ErrorReply [messageVersion=");
        builder.append(messageVersion);
        builder.append(", message=");
        builder.append(message);
        builder.append(", exceptionClass=");
        builder.append(exceptionClass);
        builder.append(", cause=");
        builder.append(cause);
        builder.append(", originatingServiceId=");
        builder.append(originatingServiceId);
        builder.append(", errorCode=");
        builder.append(errorCode);
        builder.append(", errorCategory=");
        builder.append(errorCategory);
        builder.append(", msgKey=");
        builder.append(msgKey);
        builder.append(", msgParameters=");
        if (msgParameters != null) builder.append(Arrays.toString(msgParameters.toArray()));
        builder.append("]");
        return builder.toString();
    }
    
}
