package app.sync;

import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;

/**
 * Picks when a task runs next: a day and a time. For tasks that run each minute or hour only the
 * time is offered; the day is today's.
 */
class IntervalPicker {
	private final DateTime date;
	private final DateTime time;

	IntervalPicker(Composite parent, Calendar next, int columns) {
		Composite pane = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		pane.setLayout(layout);
		pane.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, columns, 1));
		date = new DateTime(pane, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
		time = new DateTime(pane, SWT.TIME | SWT.SHORT | SWT.BORDER);
		date.setDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
		time.setTime(next.get(Calendar.HOUR_OF_DAY), next.get(Calendar.MINUTE), 0);
	}

	void setPeriod(TimePeriod period) {
		date.setEnabled(period != TimePeriod.MINUTE && period != TimePeriod.HOUR);
	}

	Calendar getSelectedTime() {
		Calendar selected = Calendar.getInstance();
		if (date.isEnabled()) selected.set(date.getYear(), date.getMonth(), date.getDay());
		selected.set(Calendar.HOUR_OF_DAY, time.getHours());
		selected.set(Calendar.MINUTE, time.getMinutes());
		selected.set(Calendar.SECOND, 0);
		selected.set(Calendar.MILLISECOND, 0);
		return selected;
	}
}
