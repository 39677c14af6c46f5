package app.sync;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * The server's answer to a PollRequest: the revision the next poll starts from, and for each
 * container (bundle) with changes the keys of its elements that changed.
 * <p>
 * Invented wire details (the first commit gives none): the type code 6329, the field tags (the
 * hash codes of the field names) and the layout of the changes, a count of bundles, each its key
 * followed by a count and the changed keys.
 */
public final class PollReply extends Message2 {

	static final short TYPE = 6329;

	private static final int TAG_REVISION = "revision".hashCode();
	private static final int TAG_CHANGES = "changes".hashCode();

	private int revision;
	private ElementKey[] bundles = new ElementKey[0];
	private ChildKey[][] keys = new ChildKey[0][];

	public PollReply() {
	}

	/** The answer with the next revision and, for each bundle, the keys that changed in it. */
	public PollReply(int revision, ElementKey[] bundles, ChildKey[][] keys) {
		this.revision = revision;
		this.bundles = bundles;
		this.keys = keys;
	}

	public int getRevision() {
		return revision;
	}

	/** The changes, each with the handler of its bundle; null when nothing changed. */
	public PollResult[] getResults(AccountRegistry registry) {
		if (bundles.length == 0) return null;
		PollResult[] results = new PollResult[bundles.length];
		for (int i = 0; i < bundles.length; i++) {
			results[i] = new PollResult(registry.lookup(bundles[i]), Arrays.asList(keys[i]));
		}
		return results;
	}

	@Override
	public short getType() {
		return TYPE;
	}

	@Override
	public int readFields(ByteBuffer in) {
		int size = super.readFields(in);
		byte count = in.get();
		for (byte i = 0; i < count; i++) {
			int len = IntCodec.readLength(in);
			int tag = in.getInt();
			int pos = in.position();
			if (tag == TAG_REVISION) {
				revision = in.getInt();
			} else if (tag == TAG_CHANGES) {
				bundles = new ElementKey[IntCodec.readInt(in)];
				keys = new ChildKey[bundles.length][];
				for (int b = 0; b < bundles.length; b++) {
					bundles[b] = ElementKey.read(in);
					keys[b] = new ChildKey[IntCodec.readInt(in)];
					for (int k = 0; k < keys[b].length; k++) {
						keys[b][k] = ChildKey.read(in);
					}
				}
			} else {
				readUnknownField(in, len, tag, size);
			}
			skipToFieldEnd(in, pos, len, tag);
		}
		return size + 1;
	}

	@Override
	public int writeFields(ByteBuffer out) {
		int size = super.writeFields(out);
		int countPos = reserveFieldCount(out);
		int pos = beginField(out, TAG_REVISION);
		out.putInt(revision);
		endField(out, pos);
		pos = beginField(out, TAG_CHANGES);
		IntCodec.writeInt(bundles.length, out);
		for (int b = 0; b < bundles.length; b++) {
			bundles[b].toBytes(out);
			IntCodec.writeInt(keys[b].length, out);
			for (ChildKey key : keys[b]) {
				key.toBytes(out);
			}
		}
		endField(out, pos);
		writeFieldCount(out, (byte) 2, countPos, size);
		return size + 1;
	}
}
