package app.sync;

import java.nio.ByteBuffer;

/**
 * Asks the server to take the logged-in account out of a company (one it no longer belongs to
 * through any group, or one that was deleted).
 * <p>
 * Invented wire details: the type code 7794 and the field tag (the hash code of the field name).
 */
class LeaveCompanyOperation extends CompanyOperation {
	private final ChildKey companyId;

	LeaveCompanyOperation(AccountData account, ChildKey companyId) {
		super(account.getAccountId(), companyId);
		this.companyId = companyId;
	}

	@Override
	public short getType() {
		return 7794;
	}

	@Override
	public String getName() {
		return "Leave company " + companyId;
	}

	@Override
	public int writeFields(ByteBuffer buffer) {
		int level = super.writeFields(buffer);
		int fieldsStart = beginFields(buffer);
		int valueStart = beginField(buffer, "company".hashCode());
		companyId.toBytes(buffer);
		endField(buffer, valueStart);
		endFields(buffer, (byte) 1, fieldsStart, level);
		return level + 1;
	}
}
