package app.sync;

/**
 * A child as a listing files it: its key, the index it is filed under and its deletion mark.
 */
public interface ChildRef {

	ChildKey getKey();

	long getIndex();

	boolean isDeleted();
}
