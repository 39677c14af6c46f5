package app.sync;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The group postings of an account: files shared into groups that stay charged to the account
 * though they hang under no folder of it.
 */
public final class GroupPostings {

	private GroupPostings() {
	}

	/** Asks the server to put the file back among the account's group postings, as the record gives it. */
	public static void restore(final SharedProxy server, final ChildKey fileId, final NodeRecord record) throws IOException, IndexException {
		new RepairMessage() {
			@Override
			public byte getType() {
				return 98;
			}

			@Override
			public void toBytes(final ByteBuffer buffer) {
				super.toBytes(buffer);
				fileId.toBytes(buffer);
				record.toBytes(buffer);
			}
		}.sendTo(server);
	}
}
