package app.sync;

import java.nio.ByteBuffer;

/**
 * Makes a member an admin of the company: the company's power key is sealed here with the
 * member's public key (which needs the executing admin's own private key), then the server is
 * asked to record the member as admin. A member who is admin already fails the operation.
 * <p>
 * Invented wire details: the type code 7792 and the field tags (the hash codes of the field names).
 */
class AddAdminOperation extends CompanyOperation {
	private final CompanyElement company;
	private final ChildKey memberId;
	private final PublicCryptoKey memberKey;

	AddAdminOperation(CompanyElement company, ChildKey memberId, PublicCryptoKey memberKey) {
		super(company.getKey());
		this.company = company;
		this.memberId = memberId;
		this.memberKey = memberKey;
	}

	@Override
	public short getType() {
		return 7792;
	}

	@Override
	public String getName() {
		return "Add company admin " + memberId;
	}

	@Override
	protected void change() throws CancelException {
		if (!company.grantAdmin(new ElementKey(memberId), memberKey)) {
			throw new CancelException(memberId + " is admin of the company already");
		}
	}

	@Override
	public int writeFields(ByteBuffer buffer) {
		int level = super.writeFields(buffer);
		int fieldsStart = beginFields(buffer);
		int valueStart = beginField(buffer, "member".hashCode());
		memberId.toBytes(buffer);
		endField(buffer, valueStart);
		valueStart = beginField(buffer, "memberKey".hashCode());
		memberKey.toBytes(buffer);
		endField(buffer, valueStart);
		endFields(buffer, (byte) 2, fieldsStart, level);
		return level + 1;
	}
}
