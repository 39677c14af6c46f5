/*
 * Describes a message of type 22, flagged as having markers, that sends an element key with an
 * optional business code and company name between start and end markers. prepare installs an empty
 * BlobPayloadBody as the pending reply, reply bodies are parsed as BlobPayloadBody, and error
 * replies are left entirely to the superclass. The wire order is start marker, business code,
 * company name, element key, end marker.
 */
package app.sync;

import java.nio.ByteBuffer;

public class ElementKeyMessage extends
		MessageBase2
		implements
		VoidMarker {
	private BlobPayloadBody pending;

	private ChildKey elementKey;

	private FileMarker startMarker;

	private FileMarker endMarker;

	private BusinessCode businessCode;

	private CompanyName companyName;

	/**
	 * Unlike CompanyMessage, the marker is copied without a null check, so it must be non-null;
	 * the single copy is shared by the start and end fields.
	 */
	public ElementKeyMessage(ChildKey elementKey, BusinessCode businessCode,
			CompanyName companyName, FileMarker marker) {
		this.elementKey = elementKey;
		this.businessCode = businessCode;
		this.companyName = companyName;
		this.startMarker = marker.copy();
		this.endMarker = this.startMarker;
	}

	@Override
	public final MessageHeader parseHeader(final ByteBuffer bytebuffer) {
		return new BlobPayloadBody(bytebuffer);
	}

	/**
	 * No message-specific error codes are mapped, so every error reply is parsed by the
	 * superclass.
	 */
	@Override
	public IndexException parseResponse(final ByteBuffer bytebuffer) {
		return super.parseResponse(bytebuffer);
	}

	@Override
	public byte getType() {
		return 22;
	}

	@Override
	public final boolean hasMarkers() {
		return true;
	}

	@Override
	public void prepare() {
		this.pending = new BlobPayloadBody();
	}

	@Override
	public MessageType2 getMessageType() {
		return MessageType2.DEFAULT;
	}

	/**
	 * Each field follows a presence byte, 0 for null, and the read order must stay identical to
	 * toBytes, or every later field is misread.
	 */
	public ElementKeyMessage(final ByteBuffer bytebuffer) {
		super(bytebuffer);

		assert bytebuffer != null;

		if (bytebuffer.get() == 0) {
			this.startMarker = null;
		} else {
			this.startMarker = FileMarker.parseMarker(bytebuffer);
		}

		if (bytebuffer.get() == 0) {
			this.businessCode = null;
		} else {
			this.businessCode = BusinessCode.parseCode(bytebuffer);
		}

		if (bytebuffer.get() == 0) {
			this.companyName = null;
		} else {
			this.companyName = CompanyName.parseName(bytebuffer);
		}

		if (bytebuffer.get() == 0) {
			this.elementKey = null;
		} else {
			this.elementKey = ChildKey.parseKey(bytebuffer);
		}

		if (bytebuffer.get() == 0) {
			this.endMarker = null;
		} else {
			this.endMarker = FileMarker.parseMarker(bytebuffer);
		}
	}

	@Override
	public void toBytes(final ByteBuffer bytebuffer) {
		super.toBytes(bytebuffer);

		assert bytebuffer != null;

		if (this.startMarker == null) {
			bytebuffer.put((byte) 0);
		} else {
			bytebuffer.put((byte) 1);

			this.startMarker.toBytes(bytebuffer);
		}

		if (this.businessCode == null) {
			bytebuffer.put((byte) 0);
		} else {
			bytebuffer.put((byte) 1);

			this.businessCode.toBytes(bytebuffer);
		}

		if (this.companyName == null) {
			bytebuffer.put((byte) 0);
		} else {
			bytebuffer.put((byte) 1);

			this.companyName.toBytes(bytebuffer);
		}

		if (this.elementKey == null) {
			bytebuffer.put((byte) 0);
		} else {
			bytebuffer.put((byte) 1);

			this.elementKey.toBytes(bytebuffer);
		}

		if (this.endMarker == null) {
			bytebuffer.put((byte) 0);
		} else {
			bytebuffer.put((byte) 1);

			this.endMarker.toBytes(bytebuffer);
		}
	}

	@Override
	public String toString() {
		String s = super.toString();
		s = s + "\t\taaaSignatureStartMarker: " + this.startMarker + "\n";
		s = s + "\t\tbusinesscode2: " + this.businessCode + "\n";
		s = s + "\t\tcompanyname3: " + this.companyName + "\n";
		s = s + "\t\telementkey1: " + this.elementKey + "\n";
		s = s + "\t\tzzzSignatureEndMarker: " + this.endMarker + "\n";
		return s;
	}
}
