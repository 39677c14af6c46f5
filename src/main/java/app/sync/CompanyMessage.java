/*
 * Describes a message of type 0 that sends an optional company name between start and end markers
 * and receives an ElementKeyGroups reply, whose dispatch calls setValues here to keep the key
 * lists in pending. Error replies with either of two codes become InvalidSignatureException or
 * NonExistingCompanyException, and all others go to the superclass.
 */
package app.sync;

import java.nio.ByteBuffer;

public class CompanyMessage extends
		MessageBase2
		implements
		KeyListMarker {
	private ElementKeyGroups pending;

	private CompanyName companyName;

	private FileMarker startMarker;

	private FileMarker endMarker;

	/**
	 * A null marker is allowed and leaves both markers null; otherwise a single copy serves as
	 * both the start and the end marker, so the two fields share one object.
	 */
	public CompanyMessage(CompanyName companyName, FileMarker marker) {
		this.companyName = companyName;
		this.startMarker = marker == null ? null : marker.copy();
		this.endMarker = this.startMarker;
	}

	@Override
	public final MessageHeader parseHeader(final ByteBuffer bytebuffer) {
		return new ElementKeyGroups(bytebuffer);
	}

	@Override
	public IndexException parseResponse(final ByteBuffer bytebuffer) {
		// The code is peeked by absolute index, so the position stays at the reply's start for
		// whichever parser reads it.
		switch (bytebuffer.getShort(bytebuffer.position())) {
			case 2401:
				return new InvalidSignatureException(bytebuffer);

			case 1841:
				return new NonExistingCompanyException(bytebuffer);
		}

		return super.parseResponse(bytebuffer);
	}

	@Override
	public byte getType() {
		return 0;
	}

	@Override
	public final boolean hasMarkers() {
		return false;
	}

	@Override
	public void setValues(ChildKey[] keys, ChildKey[][] keyLists,
			int[] counts, GroupQuota[] quotas) {
		this.pending = new ElementKeyGroups(keys, keyLists,
				counts,
				quotas);
	}

	@Override
	public MessageType2 getMessageType() {
		return MessageType2.DEFAULT;
	}

	/**
	 * Fields are read in the order toBytes writes them (start marker, company name, end marker),
	 * each behind a presence byte where 0 means null.
	 */
	public CompanyMessage(final ByteBuffer bytebuffer) {
		super(bytebuffer);

		assert bytebuffer != null;

		if (bytebuffer.get() == 0) {
			this.startMarker = null;
		} else {
			this.startMarker = FileMarker.parseMarker(bytebuffer);
		}

		if (bytebuffer.get() == 0) {
			this.companyName = null;
		} else {
			this.companyName = CompanyName.parseName(bytebuffer);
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

		if (this.companyName == null) {
			bytebuffer.put((byte) 0);
		} else {
			bytebuffer.put((byte) 1);

			this.companyName.toBytes(bytebuffer);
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
		s = s + "\t\tcompanyname1: " + this.companyName + "\n";
		s = s + "\t\tzzzSignatureEndMarker: " + this.endMarker + "\n";
		return s;
	}
}
