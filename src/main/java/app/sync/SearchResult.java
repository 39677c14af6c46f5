package app.sync;

/**
 * One account a search found, named by its key.
 */
public class SearchResult {

	private final Ref ref;

	public SearchResult(final ChildKey id) {
		this.ref = new Ref(id);
	}

	/** The found account. */
	public Ref getRef() {
		return ref;
	}

	/** Reference to a found account: its key, which the session looks its handler up by. */
	public static final class Ref {
		private final ChildKey id;

		Ref(final ChildKey id) {
			this.id = id;
		}

		public ChildKey getId() {
			return id;
		}

		@Override
		public String toString() {
			return "SearchResult.Ref(" + id + ")";
		}
	}
}
