package app.sync;

import com.lanladex.presentation.selector.SelectorItem;

/**
 * Told which item of a selector the user chose.
 */
public interface SelectionCallback {

	void onSelected(SelectorItem item);
}
