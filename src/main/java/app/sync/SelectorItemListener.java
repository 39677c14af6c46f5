/*
 * On each event it receives, marks its selector item as selected, tells the callback, and redraws
 * the item so the new state shows.
 */
package app.sync;

import com.lanladex.presentation.selector.SelectorItem;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class SelectorItemListener implements Listener {
	final SelectorItem item;
    private final SelectionCallback callback;

    public SelectorItemListener(SelectorItem item, SelectionCallback callback) {
        this.item = item;
        this.callback = callback;
    }

    @Override
    public void handleEvent(Event event) {
        SelectorItem.setSelected(item, true);
        callback.onSelected(item);
        item.redraw();
    }
}
