package app.sync;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the filter set of a device folder sync from its filter options.
 */
public final class SyncFilterFactory {

	private SyncFilterFactory() {
	}

	/**
	 * The same filters serve both sides of the pair, so the locations don't change them.
	 *
	 * @throws UnsupportedFilterException when the options name a filter this program lacks
	 */
	public static FilterSet create(DeviceRootFilter deviceRoot, LocalLocation localRoot, FilterOptions options)
			throws UnsupportedFilterException {
		Map<String, SyncFilter> filters = new LinkedHashMap<String, SyncFilter>();
		for (String name : options.getFilterNames()) {
			if (FilterOptions.EXCLUDED_NAMES.equals(name)) {
				filters.put(name, new SyncFilter() {
					@Override
					public boolean accepts(SyncItem item, NodeRef path) {
						return path.isRoot() || !path.getName().isExcluded();
					}
				});
			} else {
				throw new UnsupportedFilterException(name);
			}
		}
		return new FilterSet(filters);
	}
}
