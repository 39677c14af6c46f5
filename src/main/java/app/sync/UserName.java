package app.sync;

import java.nio.ByteBuffer;

/**
 * The login name of a user account. Written as a version byte and the name.
 */
public class UserName implements Delegate {

	private final String name;

	/**
	 * @param validate whether the name is checked here; a name taken as typed is left to the
	 *            server to judge.
	 * @throws CopyException if validate is set and the name is not a valid name.
	 */
	public UserName(String name, boolean validate) throws CopyException {
		if (validate && !NameString.isValidName(name))
			throw new CopyException(name);
		this.name = name;
	}

	private UserName(ByteBuffer buffer) {
		byte version = buffer.get();
		assert version == 1;
		name = IntCodec.readString(buffer);
	}

	public String getName() {
		return name;
	}

	public static UserName read(ByteBuffer buffer) {
		return new UserName(buffer);
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.put((byte) 1);
		IntCodec.writeString(name, buffer);
	}

	@Override
	public String toString() {
		return name;
	}
}
