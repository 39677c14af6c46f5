package app.sync;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Asks the server to create a business group of the company under the given key and name, with
 * its settings, profile and access list. A name that is taken or not allowed fails the operation
 * with the server's error as the cause.
 * <p>
 * Invented wire details: the type code 7790 and the field tags (the hash codes of the field names).
 */
class CreateGroupOperation extends CompanyOperation {
	private final PropertyMap settings;
	private final PropertyMap profile;
	private final AccessList access;
	private final ItemName name;
	private final ChildKey groupId;

	CreateGroupOperation(CompanyElement company, PropertyMap settings, PropertyMap profile, AccessList access,
			ItemName name, ChildKey groupId) {
		super(company.getKey());
		this.settings = settings;
		this.profile = profile;
		this.access = access;
		this.name = name;
		this.groupId = groupId;
	}

	@Override
	public short getType() {
		return 7790;
	}

	@Override
	public String getName() {
		return "Create group " + name;
	}

	@Override
	public int writeFields(ByteBuffer buffer) {
		int level = super.writeFields(buffer);
		int fieldsStart = beginFields(buffer);
		int valueStart = beginField(buffer, "group".hashCode());
		groupId.toBytes(buffer);
		endField(buffer, valueStart);
		valueStart = beginField(buffer, "name".hashCode());
		buffer.put(name.getName().getBytes(StandardCharsets.UTF_8));
		endField(buffer, valueStart);
		valueStart = beginField(buffer, "settings".hashCode());
		settings.toBytes(buffer);
		endField(buffer, valueStart);
		valueStart = beginField(buffer, "profile".hashCode());
		profile.toBytes(buffer);
		endField(buffer, valueStart);
		valueStart = beginField(buffer, "access".hashCode());
		access.toBytes(buffer);
		endField(buffer, valueStart);
		endFields(buffer, (byte) 5, fieldsStart, level);
		return level + 1;
	}
}
