package app.sync;

/**
 * A folder that holds a set of items linked in from elsewhere (element type 35); the file check
 * skips it.
 */
public class SetAccessor extends AccountNode {

	public SetAccessor(AccountRegistry registry, ElementKey key) {
		super(registry, key);
	}
}
