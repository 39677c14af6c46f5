package app.sync;

/**
 * Chooses the children of a listing to hand out.
 */
public interface EntryFilter {

	/** Every child. */
	EntryFilter DEFAULT = ref -> true;

	boolean accepts(ChildRef ref);
}
