package app.sync;

import java.util.EnumSet;
import java.util.Set;

/**
 * A user's access level on an element: none, read only, or owner with every right.
 */
public enum Access {
	NONE(EnumSet.noneOf(AccessMode.class)),
	READER(EnumSet.noneOf(AccessMode.class)),
	OWNER(EnumSet.allOf(AccessMode.class));

	private final Set<AccessMode> modes;

	private Access(Set<AccessMode> modes) {
		this.modes = modes;
	}

	public boolean allows(AccessMode mode) {
		return modes.contains(mode);
	}

	public boolean has(AccessMode mode) {
		return allows(mode);
	}
}
