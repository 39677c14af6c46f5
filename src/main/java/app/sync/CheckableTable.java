/*
 * Wraps an SWT check table whose rows are ContactRow objects. setRows fills the table, titles and
 * sizes its columns, and enables it, while updateView copies each row's cells and enabled state
 * into the items. Check marks follow a select-all rule: when item 0 holds a first row, checking it
 * sets every enabled row, and it stays checked only while all enabled rows below it are checked.
 * Selection events go through onItemChecked, which also copies the marks into the rows and tells
 * the CheckStateListener whether anything is checked. Column widths are recomputed on every resize
 * from the widths array, and sortByColumn re-sorts the rows list and rebuilds the items.
 */
package app.sync;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class CheckableTable extends SelectionAdapter implements ListenerControl, ControlListener {

	/**
	 * Same as the other constructor, but it also stores an action host, which handleActionClick
	 * needs before it can open links.
	 */
	public CheckableTable(Composite root, int style, CheckStateListener cListener, ActionHost host, final int colCount, boolean trackMouse) {
		this(root, style, cListener, colCount, trackMouse);
		this.actionHost = host;
	}

	/**
	 * The table starts disabled, and only setRows enables it. The column count is fixed at
	 * colCount, and the layout data spans two columns of the parent's grid. The default sorter is
	 * column 1 descending, so the first sortByColumn(1) switches it to ascending.
	 */
	public CheckableTable(Composite root, int style, CheckStateListener cListener, final int colCount, boolean trackMouse) {
    	this.checkListener = cListener;
    	table = ButtonFactory.createTable(root, style | SWT.FULL_SELECTION | SWT.CHECK | SWT.SINGLE);
    	sorter = new TableSorter(1, true);
    	table.addControlListener(this);
    	table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
    	table.setLinesVisible(false);
    	table.addSelectionListener(this);
    	columns = new TableColumn[colCount];
    	for (int i = 0; i < columns.length; i++) {
    		columns[i] = new TableColumn(table, SWT.NONE);
    	}
    	table.setHeaderVisible(true);
    	table.setEnabled(false);
    	// The mouse move listener is added only when trackMouse is set, but the mouse listener is
    	// always added and is told the flag.
    	if (trackMouse) {
			addMouseMoveListener();
		}
    	bindMouseListener(trackMouse);
		table.addListener(SWT.EraseItem, new ItemMeasureListener(this));
		table.addListener(SWT.PaintItem, new ItemEraseListener(this));
	}

	private void bindMouseListener(final boolean trackMouse) {
		table.addMouseListener(new TableMouseListener(this, trackMouse));
    }

	/**
	 * Toggles check marks for a click inside one of the item's cell bounds; a click outside every
	 * cell changes nothing. A disabled row is always left unchecked. Clicking the first row flips
	 * every enabled item to the opposite of that row's own mark. Clicking another row flips that
	 * item and, if item 0 is a first row, recomputes item 0. Only widget marks change here: row
	 * models and the CheckStateListener are not updated.
	 */
	final void toggleCheck(MouseEvent e, TableItem[] items, TableItem item) {
		if (!((ContactRow) item.getData()).isEnabled()) {
			item.setChecked(false);
			return;
		}
		for (int i = 0; i < columns.length; i++) {
			Rectangle rect = item.getBounds(i);
			if (rect.contains(e.x, e.y)) {
				boolean checked = item.getChecked();
				final ContactRow row = (ContactRow) item.getData();
				if (row.isFirst() && row.isEnabled()) {
					for (TableItem other : items) {
						if (((ContactRow) other.getData()).isEnabled()) {
							other.setChecked(!checked);
						}
					}
				} else if (row.isEnabled()) {
					item.setChecked(!checked);
					// For example, with items 1 and 2 enabled and item 3 disabled, item 0 ends
					// checked once items 1 and 2 are checked, whatever item 3 shows.
					if (((ContactRow) items[0].getData()).isFirst()) {
						boolean allChecked = true;
						for (int j = 1; j < items.length; j++) {
							if (((ContactRow) items[j].getData()).isEnabled()) {
								if (!items[j].getChecked()) {
									allChecked = false;
								}
							}
						}
						items[0].setChecked(allChecked);
					}
				} else if (!row.isEnabled()) {
					item.setChecked(false);
				}
				break;
			}
		}
    }

	/**
	 * Reports true as soon as one item is checked, and false when none are, including when the
	 * table is empty. Without a listener it does nothing.
	 */
	private void updateCheckState() {
		if (checkListener != null) {
			for (TableItem item : table.getItems()) {
				if (item.getChecked()) {
					checkListener.setCheckState(true);
					return;
				}
			}
			checkListener.setCheckState(false);
		}
    }

	/**
	 * Handles a click in the last column. When an action host is set, the click counts as handled
	 * and returns true, even if the item's data holds no link; otherwise it returns false. A
	 * link's path is opened through the host. An ItemException shows an error dialog, and an
	 * interrupt is flagged again on the current thread.
	 */
	private boolean handleActionClick(MouseEvent e, TableItem item) {
		Rectangle rect = item.getBounds(table.getColumnCount() - 1);
		if (rect.contains(e.x, e.y) && actionHost != null) {
			if (item.getData() instanceof LinkHolder) {
				FileLink link = ((LinkHolder) item.getData()).getLink();
				try {
					new LinkedPath(actionHost.getHost(), link.getPath()).show(true);
				} catch (ItemException ex) {
					new ErrorMessageDialog(table.getShell(), new FeedbackException(ex)).open();
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
				}
			}
			return true;
		}
		return false;
    }

	private void addMouseMoveListener() {
		table.addMouseMoveListener(new TableMouseMoveListener(this));
    }

	public void refresh() {
	}

	@Override
	public void controlMoved(ControlEvent e) {
	}

	@Override
	public void controlResized(ControlEvent e) {
		resizeColumns();
	}

	/**
	 * Each column gets its own listener carrying its index; the per-iteration copy col is what the
	 * listener captures.
	 */
	public void addColumnSorters() {
    	for (int i = 0; i < table.getColumnCount(); i++) {
    		final int col = i;
    		table.getColumn(col).addSelectionListener(new ColumnSortListener(this, col));
    	}
    }

	/**
	 * Choosing a new column sorts descending, and choosing the current column flips the direction.
	 * Example: when sorted by column 2 descending, calling with 2 gives ascending, and then
	 * calling with 0 gives descending on column 0. It sorts, in place, the rows list stored by
	 * setRows.
	 */
	final void sortByColumn(int col) {
		boolean desc = col != sorter.getColumn() || !sorter.isDescending();
		sorter = new TableSorter(col, desc);
		Collections.sort(rows, sorter);
		refreshRows();
		final TableColumn column = table.getColumn(sorter.getColumn());
		table.setSortColumn(column);
    	// Descending maps to SWT.UP and ascending to SWT.DOWN for the header arrow.
    	table.setSortDirection(sorter.isDescending() ? SWT.UP : SWT.DOWN);
    }

	/**
	 * Rebuilds all items in the current order of rows, using each row's own checked flag rather
	 * than hasEntries as setRows does, and then refills their cells.
	 */
	private void refreshRows() {
		table.removeAll();
		for (ContactRow row : rows) {
			TableItem item = addRow(row, row.isChecked());
			if (row.isFirst()) {
				item.setFont(Fonts.getInstance().getBoldFont());
			}
		}
		updateView();
	}

	/**
	 * Fixed widths (entries of 0 or more) are applied first and subtracted from the usable width;
	 * the rest is split evenly among columns with negative entries. Example: with an image mode
	 * other than 1, a table 520 px wide and widths {-1, 100, -1}, the usable width is 500, minus
	 * 100 leaves 400, so columns 0 and 2 get 200 each. Columns beyond the array's length are left
	 * untouched.
	 */
	private void resizeColumns() {
		if (widths == null) {
			return;
		}
		int newWidth = 0;
		// Image mode 1 uses the client area width minus 27; other modes use the full control width
		// minus 20.
		if (AppHost.getService(ImageSupportSettings.class).getImageMode() == 1) {
			newWidth = table.getClientArea().width - 27;
		} else {
			newWidth = table.getSize().x - 20;
		}
		int open = 0;
		TableColumn[] columns = table.getColumns();
		for (int i = 0; i < columns.length && i < widths.length; i++) {
			if (widths[i] >= 0) {
				newWidth -= widths[i];
				columns[i].setWidth(widths[i]);
			} else {
				open++;
			}
		}
		if (open > 0) {
			final int optimum = newWidth / open;
			for (int i = 0; i < columns.length && i < widths.length; i++) {
				if (widths[i] < 0) {
					columns[i].setWidth(optimum);
				}
			}
		}
	}

	/**
	 * A null list leaves the table as it is. Every new item starts checked when hasEntries is
	 * true, except disabled rows, which are unchecked. The list is kept by reference for later
	 * sorting. The header sort indicator is cleared, but the sorter keeps its column and
	 * direction.
	 */
	public void setRows(List<? extends ContactRow> rows, String[] titles, int[] widths, boolean hasEntries) {
    	if (rows == null) {
    		return;
    	}
    	table.removeAll();
    	setWidths(widths);
    	for (int i = 0; i < columns.length && i < titles.length; i++) {
    		columns[i].setText(titles[i]);
    	}
		for (ContactRow row : rows) {
			TableItem item = addRow(row, hasEntries);
			if (row.isFirst()) {
				item.setFont(Fonts.getInstance().getBoldFont());
			}
			if (!row.isEnabled()) {
				item.setChecked(false);
			}
		}
		resizeColumns();
		this.rows = rows;
		updateView();
		table.setSortColumn(null);
		table.setSortDirection(SWT.NONE);
		table.setEnabled(true);
		table.setHeaderVisible(true);
		table.getParent().layout(true);
    }

    /**
     * The array is stored as given. Unless the image mode is 1, its first entry is raised by 20 in
     * place to make room for the check box, so the caller's array changes too.
     */
    private void setWidths(int[] widths) {
		this.widths = widths;
    	byte imageMode = AppHost.getService(ImageSupportSettings.class).getImageMode();
		if (this.widths != null && this.widths.length > 0
				&& imageMode != 1 && (table.getStyle() & SWT.CHECK) == SWT.CHECK) {
    		this.widths[0] += 20;
    	}
    }

    /**
     * Refills every item. An item whose row throws CellException is disposed, which also notifies
     * that row through the dispose listener added in addRow.
     */
    @Override
	public void updateView() {
    	for (final TableItem item : table.getItems()) {
    		try {
				fillItem(item);
			} catch (CellException ce) {
				item.dispose();
			}
    	}
    }

	/**
	 * Cells that are neither a String nor an ImageHandle leave the item's cell as it was. Enabled
	 * rows are drawn black and disabled ones gray.
	 */
	private void fillItem(TableItem item) throws CellException {
		final ContactRow data = (ContactRow) item.getData();
		for (int column = 0; column < columns.length; column++) {
			Object cell = data.getCell(column);
			if (cell instanceof String) {
				item.setText(column, (String) cell);
			} else if (cell instanceof ImageHandle) {
				item.setImage(column, ((ImageHandle) cell).getImage());
			}
		}
		if (data.isEnabled()) {
			item.setForeground(table.getDisplay().getSystemColor(SWT.COLOR_BLACK));
		} else {
			item.setForeground(table.getDisplay().getSystemColor(SWT.COLOR_GRAY));
		}
	}

	/**
	 * Binds the widget and the row both ways: the item holds the row as its data, and the row
	 * listens for the item's disposal and is attached to this table.
	 */
	private TableItem addRow(ContactRow row, boolean hasEntries) {
		final TableItem item = new TableItem(table, SWT.NONE);
		item.setChecked(hasEntries);
		item.addDisposeListener(row);
		item.setData(row);
		row.attach(this);
		return item;
	}

	public TableItem[] getItems() {
		return table.getItems();
	}

	public GridData getTableLayoutData() {
		return (GridData) table.getLayoutData();
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		onItemChecked((TableItem) e.item);
    }

	/**
	 * Copies the item's mark into its row first. For an enabled first row, the mark goes to every
	 * row model and to each enabled item. For any other enabled row, unchecking it unchecks item 0
	 * when item 0 is a first row, and checking it sets item 0 from whether all enabled items below
	 * are checked; row 0's model then copies item 0's mark. A disabled row's item is unchecked.
	 * The listener is updated in every case, even when the item is null.
	 */
	final void onItemChecked(TableItem selectedItem) {
		if (selectedItem != null) {
			ContactRow selectedRow = (ContactRow) selectedItem.getData();
			selectedRow.setChecked(selectedItem.getChecked());
			if (selectedRow.isEnabled()) {
				boolean checked = selectedItem.getChecked();
				TableItem[] items = table.getItems();
				if (selectedRow.isFirst()) {
					for (TableItem item : items) {
						ContactRow row = (ContactRow) item.getData();
						row.setChecked(checked);
						if (row.isEnabled()) {
							item.setChecked(checked);
						}
					}
				} else {
					ContactRow first = (ContactRow) table.getItem(0).getData();
					if (!selectedItem.getChecked() && first.isFirst()) {
						table.getItem(0).setChecked(false);
					} else if (((ContactRow) items[0].getData()).isFirst()) {
						boolean allChecked = true;
						for (int j = 1; j < items.length; j++) {
							if (((ContactRow) items[j].getData()).isEnabled()) {
								if (!items[j].getChecked()) {
									allChecked = false;
								}
							}
						}
						items[0].setChecked(allChecked);
					}
					first.setChecked(table.getItem(0).getChecked());
				}
			} else {
				selectedItem.setChecked(false);
			}
		}
		updateCheckState();
    }

	@Override
	public boolean isDisposed() {
		return table.isDisposed();
	}

	@Override
	public Control getControl() {
		return table;
	}

	public int getSize() {
		return table.getItemCount();
	}

	public void startUpdate() {
		table.setEnabled(false);
	}

	/**
	 * Static entry point to handleActionClick for code elsewhere in the package.
	 */
	static boolean access$14500(CheckableTable owner, MouseEvent e, TableItem item) {
		return owner.handleActionClick(e, item);
	}

    final Table table;
	private final TableColumn[] columns;
	private final CheckStateListener checkListener;
	/**
	 * Per-column widths: negative entries share the leftover width, and null turns resizing off.
	 */
	private int[] widths;
	private List<? extends ContactRow> rows;
	private TableSorter sorter;
	private ActionHost actionHost;
}
