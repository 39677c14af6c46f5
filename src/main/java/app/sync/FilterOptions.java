package app.sync;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The names of the filters a sync applies to its items.
 */
public final class FilterOptions {

	/** Leaves out the metadata files that operating systems put into folders. */
	public static final String EXCLUDED_NAMES = "excludedNames";

	private final Set<String> filterNames;

	private FilterOptions(Set<String> filterNames) {
		this.filterNames = Collections.unmodifiableSet(new LinkedHashSet<String>(filterNames));
	}

	/** The filters every sync applies unless it was set up otherwise. */
	public static FilterOptions defaults() {
		return new FilterOptions(Collections.singleton(EXCLUDED_NAMES));
	}

	public Set<String> getFilterNames() {
		return filterNames;
	}
}
