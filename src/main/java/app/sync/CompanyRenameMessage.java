package app.sync;

import java.nio.ByteBuffer;

/**
 * Asks the server to give a company that is known by its name only (one not migrated yet) a new
 * name: type 24, then the old name, the new name and the signing session. The reply (type 25)
 * carries no fields and completes the VoidFutureContainer waiting for it. (The first commit gives no
 * type codes; these follow the request/reply pairs 20/21 and 22/23.)
 */
public class CompanyRenameMessage extends MessageBase2 {

	private final CompanyName oldName;

	private final CompanyName newName;

	private final Session2 session;

	public CompanyRenameMessage(CompanyName oldName, CompanyName newName, Session2 session) {
		this.oldName = oldName;
		this.newName = newName;
		this.session = session;
	}

	@Override
	public byte getType() {
		return 24;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		oldName.toBytes(buffer);
		newName.toBytes(buffer);
		session.toBytes(buffer);
	}

	@Override
	public MessageHeader parseHeader(ByteBuffer buffer) {
		return new Reply(buffer);
	}

	/**
	 * The errors of a rename: no company with the old name, a company that cannot be renamed, a
	 * migration the server refuses (with its reason), a cancel.
	 */
	@Override
	public IndexException parseResponse(ByteBuffer buffer) {
		switch (buffer.getShort(buffer.position())) {
			case 1841:
				return new NonExistingCompanyException(buffer);
			case 1847:
				return new CompanyRenameException(buffer);
			case 1846:
				return new CompanyMigrationException(buffer);
			case 1840:
				return new BooleanCancel(buffer);
		}
		return super.parseResponse(buffer);
	}

	/** The rename is done. */
	static final class Reply extends ControlMessage {

		Reply(ByteBuffer buffer) {
			super(buffer);
		}

		@Override
		public void applyTo(Object target) {
			((VoidFutureContainer) target).clear();
		}

		@Override
		public byte getType() {
			return 25;
		}
	}
}
