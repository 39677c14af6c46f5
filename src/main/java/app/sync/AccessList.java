package app.sync;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The users that a new element grants access to besides its owner; a new list is empty. On the
 * wire: the count, then each user's key.
 */
public class AccessList {
	private final List<ChildKey> users = new ArrayList<ChildKey>();

	public void toBytes(ByteBuffer buffer) {
		IntCodec.writeCount(users.size(), buffer);
		for (ChildKey user : users) {
			user.toBytes(buffer);
		}
	}
}
