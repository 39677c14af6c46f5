package app.sync;

/**
 * A folder whose listing the file check reads with its extended info (element type 27).
 */
public class MapAccessor extends AccountNode {

	public MapAccessor(AccountRegistry registry, ElementKey key) {
		super(registry, key);
	}
}
