package app.sync;

/**
 * Told when the reply to a BusinessRecord arrives.
 */
public interface BusinessTarget {
	void initList();
}
