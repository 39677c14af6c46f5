/*
 * Node roles, each with a byte id and a lowercase label; fromId scans all roles and returns
 * UNDEFINED for any id without a match, such as 4.
 */
package app.sync;

public enum NodeRole {
	UNDEFINED((byte) 0, "undefined"), FRONTEND((byte) 1, "frontend"), BACKEND((byte) 2, "backend"), ADMIN((byte) 3, "admin");

	private final String name;
	private final byte id;

	private NodeRole(byte id, String name) {
		this.id = id;
		this.name = name;
	}

	public byte getId() {
		return this.id;
	}

	public static NodeRole fromId(byte id) {
		NodeRole[] roles = values();
		int length = roles.length;

		for (int i = 0; i < length; ++i) {
			NodeRole role = roles[i];
			if (role.id == id) {
				return role;
			}
		}

		return UNDEFINED;
	}
}
