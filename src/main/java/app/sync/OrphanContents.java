package app.sync;

import java.io.IOException;
import java.nio.ByteBuffer;

/** Stored contents no element refers to any more, which the account is still charged for. */
public final class OrphanContents {

	private OrphanContents() {
	}

	/** Asks the server to free the blob that the element with the key held. */
	public static void clean(final SharedProxy server, final Node2 blob, final ElementKey owner) throws IOException, IndexException {
		new RepairMessage() {
			@Override
			public byte getType() {
				return 99;
			}

			@Override
			public void toBytes(final ByteBuffer buffer) {
				super.toBytes(buffer);
				blob.toBytes(buffer);
				owner.toBytes(buffer);
			}
		}.sendTo(server);
	}
}
