package app.sync;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Which friends or groups of one notification kind the user is told about: the kind is on or off,
 * and while on it covers either all of them or the chosen ones.
 */
public class NotificationFilter {

	private boolean enabled;
	private boolean all;
	private final Set<ChildKey> ids = new LinkedHashSet<ChildKey>();

	/** Whether the kind is on and covers every friend or group. */
	public boolean isAll() {
		return enabled && all;
	}

	/** Whether the kind is on and covers at least one friend or group. */
	public boolean isAny() {
		return enabled && (all || !ids.isEmpty());
	}

	/** Whether the given friend or group is chosen (all of them are while all is set). */
	public boolean contains(ChildKey id) {
		return all || ids.contains(id);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Replaces the chosen ones; all covers every friend or group, the list then aside. */
	public void setSelection(List<ChildKey> selected, boolean all) {
		this.ids.clear();
		this.ids.addAll(selected);
		this.all = all;
	}

	/** "on" or "off", then "all" or the chosen ids, separated by ";" (AccountSettings keeps it so). */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(enabled ? "on" : "off"); //$NON-NLS-1$ //$NON-NLS-2$
		if (all) {
			text.append(";all"); //$NON-NLS-1$
		}
		for (ChildKey id : ids) {
			text.append(';').append(id);
		}
		return text.toString();
	}
}
