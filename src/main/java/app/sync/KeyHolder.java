package app.sync;

import java.util.List;

/**
 * A loaded listing of children.
 */
public interface KeyHolder {

	/** The children the filter accepts; deleted ones only with addDeleted. */
	List<? extends ChildRef> getChildRefs(EntryFilter filter, boolean addDeleted);
}
