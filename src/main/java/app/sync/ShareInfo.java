package app.sync;

import java.util.Collections;
import java.util.Set;

/**
 * What an entry's element carries about its sharing: the codes of the element's attributes (the
 * rights and marks the service set on it, such as BlockInfo.ATTRIBUTE) and whether the user may
 * link it into other folders.
 */
public final class ShareInfo {
	private final Set<Byte> rights;
	private final boolean linkable;

	public ShareInfo(Set<Byte> rights, boolean linkable) {
		this.rights = Collections.unmodifiableSet(rights);
		this.linkable = linkable;
	}

	public Set<Byte> getRights() {
		return rights;
	}

	public boolean isLinkable() {
		return linkable;
	}
}
