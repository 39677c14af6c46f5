package app.sync;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks the server to make the company the admin of one of its groups, so that the company's
 * admins administer the group.
 * <p>
 * Invented wire details: the type code 7791 and the field tag (the hash code of the field name).
 */
class SetGroupAdminOperation extends CompanyOperation {
	private static final Logger log = LoggerFactory.getLogger(SetGroupAdminOperation.class);

	private final ChildKey groupId;

	SetGroupAdminOperation(CompanyElement company, ChildKey groupId) {
		super(company.getKey(), groupId);
		this.groupId = groupId;
	}

	@Override
	public short getType() {
		return 7791;
	}

	@Override
	public String getName() {
		return "Set group admin of " + groupId;
	}

	/**
	 * Waits until the operation has ended. A failure is not thrown: the listener set on the
	 * operation hears of it, and the caller goes on.
	 */
	@Override
	public void waitForCompletion() {
		try {
			super.waitForCompletion();
		} catch (CancelException e) {
			log.debug("{} failed; its listener was told", this);
		}
	}

	@Override
	public int writeFields(ByteBuffer buffer) {
		int level = super.writeFields(buffer);
		int fieldsStart = beginFields(buffer);
		int valueStart = beginField(buffer, "group".hashCode());
		groupId.toBytes(buffer);
		endField(buffer, valueStart);
		endFields(buffer, (byte) 1, fieldsStart, level);
		return level + 1;
	}
}
