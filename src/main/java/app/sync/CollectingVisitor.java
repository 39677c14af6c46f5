/*
 * Copies every fragment passed to setContents into the list given at construction, which the
 * caller keeps and reads afterwards, then passes the same call on to the superclass.
 */
package app.sync;

import java.util.ArrayList;

class CollectingVisitor extends FragmentListHolder {
	final BlobConverter outer;

	/** Collected fragments still to be converted. */
	private final ArrayList collected;

	CollectingVisitor(BlobConverter outer, final ArrayList collected) {
		super();
		this.outer = outer;
		this.collected = collected;
	}

	@Override
	public void setContents(BlobStore store, int index, Fragment3[] fragments) {
		Fragment3[] items = fragments;
		int count = fragments.length;

		for (int i = 0; i < count; ++i) {
			Fragment3 fragment = items[i];
			this.collected.add(fragment);
		}

		super.setContents(store, index, fragments);
	}
}
