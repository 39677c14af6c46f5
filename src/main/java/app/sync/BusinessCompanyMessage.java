/*
 * Builds and parses a message of type 20 that carries an optional business code and company name.
 * Its reply body is parsed as a BlobPayload, error replies are mapped by a leading code to the
 * four Boolean exception types, and setResponse stores a reply as a BlobPayload. The buffer
 * constructor and toBytes must keep the same field order and presence bytes.
 */
package app.sync;

import java.nio.ByteBuffer;

public class BusinessCompanyMessage extends
		MessageBase2
		implements
		ResponseMarker {
	private BusinessCode businessCode;

	private CompanyName companyName;

	private BlobPayload response;

	public BusinessCompanyMessage(BusinessCode businessCode,
			CompanyName companyName) {
		this.businessCode = businessCode;
		this.companyName = companyName;
	}

	@Override
	public final MessageHeader parseHeader(final ByteBuffer bytebuffer) {
		return new BlobPayload(bytebuffer);
	}

	@Override
	public IndexException parseResponse(final ByteBuffer bytebuffer) {
		// getShort with an index peeks at the code without moving the position, so the chosen
		// exception constructor, or the superclass, still reads from the start of the reply.
		switch (bytebuffer.getShort(bytebuffer.position())) {
			case 1837:
				return new BooleanError(bytebuffer);

			case 1832:
				return new BooleanTimeout(bytebuffer);

			case 1840:
				return new BooleanCancel(bytebuffer);

			case 1839:
				return new BooleanRetry(bytebuffer);
		}

		return super.parseResponse(bytebuffer);
	}

	@Override
	public byte getType() {
		return 20;
	}

	@Override
	public final boolean hasMarkers() {
		return false;
	}

	@Override
	public void setResponse(boolean value, long timestamp, int flags) {
		this.response = new BlobPayload(value, timestamp, flags);
	}

	@Override
	public MessageType2 getMessageType() {
		return MessageType2.DEFAULT;
	}

	public BusinessCompanyMessage(final ByteBuffer bytebuffer) {
		super(bytebuffer);

		assert bytebuffer != null;

		// Each field is preceded by a presence byte, where 0 means null and any other value means
		// the encoded field follows; toBytes writes 1 for a present field.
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
	}

	@Override
	public void toBytes(final ByteBuffer bytebuffer) {
		super.toBytes(bytebuffer);

		assert bytebuffer != null;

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
	}

	@Override
	public String toString() {
		String s = super.toString();
		s = s + "\t\tbusinesscode1: " + this.businessCode + "\n";
		s = s + "\t\tcompanyname2: " + this.companyName + "\n";
		return s;
	}
}
