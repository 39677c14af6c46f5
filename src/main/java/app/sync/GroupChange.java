package app.sync;

/**
 * A prepared change of a group, made when committed.
 */
public interface GroupChange {

	void commit();
}
