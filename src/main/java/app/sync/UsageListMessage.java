package app.sync;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server for the next batch of blob usages that an account is charged for: the account's
 * key, the index of the first usage wanted and the most usages to send. The reply body is a count,
 * then for each usage the owning element's key and the blob. (The first commit gives no type code;
 * 97 is chosen here, outside the codes in use.)
 */
public class UsageListMessage extends Message {

	static final byte TYPE = 97;

	private final ChildKey account;

	private final long start;

	private final int count;

	public UsageListMessage(final ChildKey account, final long start, final int count) {
		this.account = account;
		this.start = start;
		this.count = count;
	}

	@Override
	public byte getType() {
		return TYPE;
	}

	@Override
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);
		this.account.toBytes(buffer);
		buffer.putLong(this.start);
		buffer.putInt(this.count);
	}

	@Override
	public MessageHeader readBody(final ByteBuffer buffer) {
		return new Reply(buffer);
	}

	/** The batch of usages, handed to the BlockingResult waiting. */
	static final class Reply extends MessageBody {

		private final List<BlobUsage> usages = new ArrayList<BlobUsage>();

		Reply(final ByteBuffer buffer) {
			super(buffer);
			final int n = buffer.getInt();
			for (int i = 0; i < n; i++) {
				this.usages.add(new BlobUsage(ElementKey.read(buffer), Node2.read(buffer)));
			}
		}

		@Override
		public byte getType() {
			return TYPE;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void deliver(final Object receiver) {
			((BlockingResult<List<BlobUsage>>) receiver).setResult(this.usages);
		}

		@Override
		public void toBytes(final ByteBuffer buffer) {
			super.toBytes(buffer);
			buffer.putInt(this.usages.size());
			for (final BlobUsage usage : this.usages) {
				usage.getElementKey().toBytes(buffer);
				usage.getBlob().toBytes(buffer);
			}
		}
	}
}
