package app.sync;

import java.nio.ByteBuffer;

/**
 * Takes a member's admin power in the company away: the company is opened with the executing
 * admin's account and the member's sealed power key is dropped, then the server is asked to
 * record the member as no longer admin. A member who is no admin fails the operation.
 * <p>
 * Invented wire details: the type code 7793 and the field tag (the hash code of the field name).
 */
class RemoveAdminOperation extends CompanyOperation {
	private final CompanyElement company;
	private final ChildKey memberId;
	private final Account credentials;

	RemoveAdminOperation(CompanyElement company, ChildKey memberId, Account credentials) {
		super(company.getKey());
		this.company = company;
		this.memberId = memberId;
		this.credentials = credentials;
	}

	@Override
	public short getType() {
		return 7793;
	}

	@Override
	public String getName() {
		return "Remove company admin " + memberId;
	}

	@Override
	protected void change() throws CancelException {
		company.unlockWith(credentials);
		if (!company.revokeAdmin(new ElementKey(memberId))) {
			throw new CancelException(memberId + " is no admin of the company");
		}
	}

	@Override
	public int writeFields(ByteBuffer buffer) {
		int level = super.writeFields(buffer);
		int fieldsStart = beginFields(buffer);
		int valueStart = beginField(buffer, "member".hashCode());
		memberId.toBytes(buffer);
		endField(buffer, valueStart);
		endFields(buffer, (byte) 1, fieldsStart, level);
		return level + 1;
	}
}
