package app.sync;

import org.eclipse.swt.events.DisposeListener;

/**
 * A row of a check table: its cells (texts or images), whether it can be checked and is, and
 * whether it is the first row, which checks or unchecks all the others. It is told when its
 * table item is disposed.
 */
public interface ContactRow extends DisposeListener {

	/** What the column shows: a String, an ImageHandle, or anything else to leave it as it is. */
	Object getCell(int column) throws CellException;

	boolean isEnabled();

	/** True for the select-all row. */
	boolean isFirst();

	boolean isChecked();

	void setChecked(boolean checked);

	/** The row is shown in the table. */
	void attach(CheckableTable table);
}
