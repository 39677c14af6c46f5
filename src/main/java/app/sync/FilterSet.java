package app.sync;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The filters of one sync pair: an item takes part when every filter accepts it. After a refusal,
 * getReason names the filter that refused.
 */
public class FilterSet implements ScanFilter, ReasonFilter {

	private final Map<String, SyncFilter> filters;
	private volatile String reason = "";

	FilterSet(Map<String, SyncFilter> filters) {
		this.filters = new LinkedHashMap<String, SyncFilter>(filters);
	}

	@Override
	public boolean accepts(SyncItem item, NodeRef path) {
		for (Map.Entry<String, SyncFilter> filter : filters.entrySet()) {
			if (!filter.getValue().accepts(item, path)) {
				reason = filter.getKey();
				return false;
			}
		}
		return true;
	}

	@Override
	public String getReason() {
		return reason;
	}
}
