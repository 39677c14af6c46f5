/*
 * Carries an optional Payload as a message body. One constructor decodes it from a buffer after
 * the base header, the other wraps a given payload, and toBytes writes the same layout back. apply
 * hands the payload to a PayloadHolder, such as SyncMessage.
 */
package app.sync;

import java.nio.ByteBuffer;

public class ApplyMessage extends MessageBase {
    private Payload preferences;

    public ApplyMessage(ByteBuffer msg) {
        super(msg);
        assert msg != null;

        // A one-byte flag comes before the payload. Zero leaves preferences null, and any other
        // value means a Payload follows.
        boolean present = msg.get() != 0;
        if (!present) {
            this.preferences = null;
        } else {
            this.preferences = (Payload) Message2.read(msg);
        }
    }

    public ApplyMessage(Payload preferences) {
        this.preferences = preferences;
    }

    /**
     * The delegate must be a PayloadHolder, or the cast throws ClassCastException. A null payload
     * is passed on unchanged.
     */
    public void apply(Object delegate) {
        @SuppressWarnings("unchecked")
        PayloadHolder holder = (PayloadHolder) delegate;
        holder.setPayload(preferences);
    }

    public byte getType() {
        return 73;
    }

    public void toBytes(ByteBuffer msg) {
        super.toBytes(msg);
        assert msg != null;

        // Mirrors the decoding constructor: a lone 0 for null, otherwise 1 followed by the payload
        // bytes.
        if (this.preferences == null) {
            msg.put((byte) 0);
        } else {
            msg.put((byte) 1);
            this.preferences.toBytes(msg);
        }
    }

    public String toString() {
        String out = super.toString();
        out += "\t\tglobaluserpreferences0: " + preferences + "\n";
        return out;
    }

}
