package app.sync;

import java.nio.ByteBuffer;

/**
 * List-service request (type 66): asks for the fragments of a blob site that still hold files in
 * the old form, at most records of them, from position initial on. The site's marker sits behind a
 * presence byte. The reply is a FragmentListReply.
 */
public class RetrySend extends ListMessageBase {

	private final long initial;
	private final int records;
	private final FileMarker site;

	public RetrySend(final long initial, final int records, final FileMarker site) {
		this.initial = initial;
		this.records = records;
		this.site = site;
	}

	@Override
	public byte getType() {
		return 66;
	}

	@Override
	public final MessageBody createBody(final ByteBuffer buffer) {
		return new FragmentListReply(buffer);
	}

	@Override
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);
		buffer.putLong(initial);
		buffer.putInt(records);
		if (site == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			site.toBytes(buffer);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tinitial: " + initial + "\n\t\trecords: " + records + "\n\t\tsite: " + site
				+ "\n";
	}
}
