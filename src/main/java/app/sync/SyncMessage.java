/*
 * Encodes and decodes a message made of an optional start signature, an optional Payload and an
 * optional end signature, each behind a presence byte. The building constructor duplicates the
 * signature once and uses that copy for both markers. As a PayloadHolder, setPayload wraps a
 * payload in a new ApplyMessage, and createPayload decodes one. readSubtype peeks at a short to
 * choose an error type before deferring to the base class.
 */
package app.sync;

import java.nio.ByteBuffer;

public class SyncMessage extends MessageBase2 implements PayloadHolder {
    private Payload preferences;
    private Session2 zzzSignatureEndMarker, aaaSignatureStartMarker;
    private ApplyMessage payload;

    public SyncMessage(ByteBuffer msg) {
        super(msg);
        assert msg != null;

        // The buffer order is start marker, preferences, end marker. toBytes writes the same
        // order, so changing one side alone breaks decoding.
        boolean present = msg.get() != 0;
        if (!present) {
            this.aaaSignatureStartMarker = null;
        } else {
            this.aaaSignatureStartMarker = Session2.read(msg);
        }

        present = msg.get() != 0;
        if (!present) {
            this.preferences = null;
        } else {
            this.preferences = (Payload) Message2.read(msg);
        }

        present = msg.get() != 0;
        if (!present) {
            this.zzzSignatureEndMarker = null;
        } else {
            this.zzzSignatureEndMarker = Session2.read(msg);
        }
    }

    @Override
    public final boolean isFinal() {
        return true;
    }

    final public MessageHeader createPayload(ByteBuffer msg) {
        return new ApplyMessage(msg);
    }

    public void setPayload(Payload f) {
        payload = new ApplyMessage(f);
    }

    public MessageType2 getCategory() {
        return MessageType2.SYNC;
    }

    /**
     * signature must not be null, since duplicate is called on it. Both markers then refer to the
     * one copy.
     */
    public SyncMessage(Payload preferences, Session2 signature) {
        this.preferences = preferences;
        this.aaaSignatureStartMarker = signature.duplicate();
        this.zzzSignatureEndMarker = aaaSignatureStartMarker;
    }

    public void toBytes(ByteBuffer msg) {
        super.toBytes(msg);
        assert msg != null;

        if (this.aaaSignatureStartMarker == null) {
            msg.put((byte) 0);
        } else {
            msg.put((byte) 1);
            this.aaaSignatureStartMarker.toBytes(msg);
        }
        if (this.preferences == null) {
            msg.put((byte) 0);
        } else {
            msg.put((byte) 1);
            this.preferences.toBytes(msg);
        }
        if (this.zzzSignatureEndMarker == null) {
            msg.put((byte) 0);
        } else {
            msg.put((byte) 1);
            this.zzzSignatureEndMarker.toBytes(msg);
        }
    }

    public IndexException readSubtype(ByteBuffer msg) {
        // The absolute getShort leaves the position alone, so the chosen exception or the base
        // class still reads from the start of its data.
        short signature = msg.getShort(msg.position());
        // 2401 selects InvalidSignatureException and 1821 selects InvalidEmailException. Any other
        // value goes to the base class.
        if (2401 == signature) {
            return new InvalidSignatureException(msg);
        }
        if (1821 == signature) {
            return new InvalidEmailException(msg);
        }
        return super.readSubtype(msg);
    }

    public String toString() {
        String out = super.toString();
        out += "\t\taaaSignatureStartMarker: " + aaaSignatureStartMarker + "\n";
        out += "\t\tglobaluserpreferences1: " + preferences + "\n";
        out += "\t\tzzzSignatureEndMarker: " + zzzSignatureEndMarker + "\n";
        return out;
    }

    public byte getType() {
        return 72;
    }

}
