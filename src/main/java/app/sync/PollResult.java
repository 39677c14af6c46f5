package app.sync;

import java.util.List;

/**
 * Changes found by a poll: the container (bundle) they are in and the keys of its elements that
 * changed.
 */
public class PollResult {

	private final ElementHandler bundle;
	private final List<ChildKey> keys;

	public PollResult(final ElementHandler bundle, final List<ChildKey> keys) {
		this.bundle = bundle;
		this.keys = keys;
	}

	public ElementHandler getBundleRef() {
		return bundle;
	}

	public List<ChildKey> getKeys() {
		return keys;
	}
}
