package app.sync;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The filters of a task as its properties dialog edits them: which of the filters it knows are on,
 * and whether that changed.
 */
public class FilterSettings {

	private final Set<String> names;
	private final Set<String> enabled;
	private final Set<String> initial;

	FilterSettings(FilterOptions current) {
		names = current.getFilterNames();
		initial = current.getFilterNames();
		enabled = new LinkedHashSet<String>(initial);
	}

	public Set<String> getNames() {
		return names;
	}

	public boolean isEnabled(String name) {
		return enabled.contains(name);
	}

	public void setEnabled(String name, boolean on) {
		if (on) enabled.add(name);
		else enabled.remove(name);
	}

	/** True when the filters that are on differ from those the task had. */
	public boolean isModified() {
		return !enabled.equals(initial);
	}

	public Set<String> getEnabled() {
		return Collections.unmodifiableSet(enabled);
	}
}
