/*
 * Protocol message of type 21 that carries an optional certificate. toBytes writes the base
 * fields, then a presence byte, 0 for none and 1 otherwise, then the certificate's own bytes; the
 * ByteBuffer constructor reads that same layout back. apply passes the certificate, possibly null,
 * to a MessageHandler visitor.
 */
package app.sync;

import java.nio.ByteBuffer;

public class CertificateMessage extends Message {
    private CertificateWrapper certificate;

	public CertificateMessage(CertificateWrapper certificate) {
        super();
		this.certificate = certificate;
	}


	@Override
	public void apply(Object protocolVisitor) {
        ((MessageHandler) protocolVisitor).handle(certificate);
	}


	@Override
	public byte getType() {
		return 21;
	}

	public CertificateMessage(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
        // Any non-zero presence byte is read as a certificate, not only 1.
        byte present = buffer.get();
        if (present == 0) {
            certificate = null;
        } else {
            certificate = CertificateWrapper.fromBytes(buffer);
        }
    }


	@Override
	public void toBytes(ByteBuffer buffer) {
        // Base fields are written first, the order in which the reading constructor consumes them.
        super.toBytes(buffer);
        assert buffer != null;

        if (null == this.certificate) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            certificate.toBytes(buffer);
        }
    }


	@Override
    public String toString() {
        String result = super.toString();
        result += "\t\tx509certificatewrapper0: " + certificate + "\n";
        return result;
    }


}
