/*
 * Message carrying a device's public key, certificate id and device id between a start and an end
 * signature marker, each field optional. The buffer constructor and toBytes share one layout after
 * the base message's data: for each field in a fixed order, a presence byte followed by that
 * field's own encoding. Raw file content arrives separately through setRawContent and is kept as a
 * RawBytesMessage2.
 */
package app.sync;

import com.lanladex.device.DeviceId;

import java.nio.ByteBuffer;

public class DeviceKeyMessage extends RequestMessage implements RawContentReceiver {
	private FileMarker signatureStartMarker;


	private AsymmetricPublicKey asymmetricPublicKey;

	private CertificateId certificateId;

	private DeviceId deviceId;

	private FileMarker signatureEndMarker;

	private RawBytesMessage2 rawBytes;

	@Override
	public void setRawContent(byte[] rawFileContent) {
		// The array is stored by reference in a RawBytesMessage2 of type 19, so later changes to
		// the caller's array show through.
		this.rawBytes = new RawBytesMessage2(
				rawFileContent);
	}

	@Override
	public byte getType() {
		return (byte) 18;
	}

	@Override
	public final boolean requiresSignature() {
		return true;
	}

	@Override
	public MessageType2 getMessageKind() {
		return MessageType2.DEVICE_KEY;
	}

	/**
	 * Reads the fields in exactly the order toBytes writes them. A presence byte of 0 gives null,
	 * and any other value means the encoding follows. Reordering or skipping one field shifts
	 * every later read. A buffer that ends early makes ByteBuffer.get throw
	 * BufferUnderflowException.
	 */
	public DeviceKeyMessage(ByteBuffer buffer) {
		super(buffer);
		assert (buffer != null);
		if (buffer.get() == 0) {
			this.signatureStartMarker = null;
						} else {
			this.signatureStartMarker = FileMarker.readFromBuffer(buffer);
		}
		if (buffer.get() == 0) {
			this.asymmetricPublicKey = null;
		} else {
			this.asymmetricPublicKey = AsymmetricPublicKey.readFromBuffer(buffer);
		}
		if (buffer.get() == 0) {
			this.certificateId = null;
		} else {
			this.certificateId = CertificateId.readFromBuffer(buffer);
		}
		if (buffer.get() == 0) {
			this.deviceId = null;
		} else {
			this.deviceId = DeviceId.readFromBuffer(buffer);
					}
		if (buffer.get() == 0) {
			this.signatureEndMarker = null;
					} else {
			this.signatureEndMarker = FileMarker.readFromBuffer(buffer);
		}
			}

	/**
	 * Writes 0 for an absent field, or 1 followed by its encoding. The order is start marker,
	 * public key, certificate id, device id, end marker, and it must stay in step with the buffer
	 * constructor.
	 */
	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert (buffer != null);
		if (this.signatureStartMarker == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			this.signatureStartMarker.toBytes(buffer);
		}
		if (this.asymmetricPublicKey == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			this.asymmetricPublicKey.toBytes(buffer);
		}
		if (this.certificateId == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			this.certificateId.toBytes(buffer);
		}
		if (this.deviceId == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			this.deviceId.toBytes(buffer);
		}
		if (this.signatureEndMarker == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			this.signatureEndMarker.toBytes(buffer);
		}
	}

	/**
	 * Adds one tab-indented line per field to the base description, in wire order; null fields
	 * print as "null".
	 */
	@Override
	public String toString() {
		String str = super.toString();
		str = new StringBuilder(String.valueOf(str))
				.append("\t\taaaSignatureStartMarker: ")
				.append(this.signatureStartMarker).append("\n").toString();
		str = new StringBuilder(String.valueOf(str))
				.append("\t\tasymmetricpublickey1: ")
				.append(this.asymmetricPublicKey).append("\n").toString();
		str = new StringBuilder(String.valueOf(str))
				.append("\t\tcertificateid3: ").append(this.certificateId)
				.append("\n").toString();
		str = new StringBuilder(String.valueOf(str)).append("\t\tdeviceid2: ")
				.append(this.deviceId).append("\n").toString();
		str = new StringBuilder(String.valueOf(str))
				.append("\t\tzzzSignatureEndMarker: ")
				.append(this.signatureEndMarker).append("\n").toString();
		return str;
	}

}
