package com.lanladex.presentation.browser.detailsview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.sync.AbstractFileView;
import app.sync.ColumnDescriptor;
import app.sync.ColumnKey;
import app.sync.DetailsHeaderMenuListener;

/**
 * The browser's details view: a table of file views, either a folder's subfolders or its files,
 * with one column per chosen column key. A click on a column's header sorts by it (again: the
 * other way); the header's menu adds and removes columns. Each of the two lists keeps its own sort
 * state. The static methods are how the header's menu listeners reach the view.
 */
public class DetailsView extends Composite {
	private static final Logger log = LoggerFactory.getLogger(DetailsView.class);

	private static final int COLUMN_WIDTH = 140;

	/** Sort column (index among the shown columns) and direction of one list. */
	public static final class State {
		int sortIndex;
		int direction = SWT.UP;
	}

	private final Table table;
	private final Map<ColumnKey, ColumnDescriptor> descriptors = new EnumMap<ColumnKey, ColumnDescriptor>(ColumnKey.class);
	private List<ColumnKey> selectedColumns = new ArrayList<ColumnKey>(Collections.singletonList(ColumnKey.NAME));
	private List<AbstractFileView<?>> folders = new ArrayList<AbstractFileView<?>>();
	private List<AbstractFileView<?>> files = new ArrayList<AbstractFileView<?>>();
	private boolean folderView;
	private final State folderState = new State();
	private final State fileState = new State();
	private int sortIndex;
	private int direction = SWT.UP;

	public DetailsView(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		table = new Table(this, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.MULTI);
		table.setHeaderVisible(true);
		for (ColumnKey key : ColumnKey.values()) {
			descriptors.put(key, new ColumnDescriptor(key, key.getDisplayName(), COLUMN_WIDTH));
		}
		table.addListener(SWT.SetData, new Listener() {
			@Override
			public void handleEvent(Event event) {
				fill((TableItem) event.item, table.indexOf((TableItem) event.item));
			}
		});
		table.addListener(SWT.MenuDetect, new DetailsHeaderMenuListener(this));
		updateColumns(this);
	}

	private List<AbstractFileView<?>> rows() {
		return folderView ? folders : files;
	}

	private State state() {
		return folderView ? folderState : fileState;
	}

	private void fill(TableItem item, int row) {
		List<AbstractFileView<?>> rows = rows();
		if (row < 0 || row >= rows.size()) {
			return;
		}
		AbstractFileView<?> view = rows.get(row);
		for (int i = 0; i < selectedColumns.size(); i++) {
			item.setText(i, selectedColumns.get(i).getText(view));
		}
		item.setData(view);
	}

	/** Sorts the shown list by the column at index, in the current direction. */
	private void sort(int index) {
		if (index < 0 || index >= selectedColumns.size()) {
			return;
		}
		Comparator<Object> comparator = selectedColumns.get(index).createComparator(direction == SWT.DOWN);
		try {
			Collections.sort(rows(), comparator);
		} catch (RuntimeException e) {
			// A view whose file can't be read ends the sort; the rows keep the order they had.
			log.info("Sorting the details view failed", e);
		}
	}

	private void onHeaderClicked(int index) {
		direction = index == sortIndex && direction == SWT.UP ? SWT.DOWN : SWT.UP;
		applyState(this, index);
		refreshHeaders(this);
		table.clearAll();
	}

	public static Map<ColumnKey, ColumnDescriptor> getColumnDescriptors(DetailsView view) {
		return view.descriptors;
	}

	public static List<ColumnKey> getSelectedColumns(DetailsView view) {
		return view.selectedColumns;
	}

	public static void setSelectedColumns(DetailsView view, List<ColumnKey> columns) {
		view.selectedColumns = new ArrayList<ColumnKey>(columns);
	}

	/** Makes the table's columns those chosen, in their order. */
	public static void updateColumns(final DetailsView view) {
		for (TableColumn column : view.table.getColumns()) {
			column.dispose();
		}
		for (int i = 0; i < view.selectedColumns.size(); i++) {
			ColumnDescriptor descriptor = view.descriptors.get(view.selectedColumns.get(i));
			TableColumn column = new TableColumn(view.table, SWT.LEFT);
			column.setText(descriptor.getDisplayName());
			column.setWidth(descriptor.getWidth());
			final int index = i;
			column.addListener(SWT.Selection, new Listener() {
				@Override
				public void handleEvent(Event event) {
					view.onHeaderClicked(index);
				}
			});
		}
	}

	/** The index of the sort column among the shown columns. */
	public static int getColumnIndex(DetailsView view) {
		return view.sortIndex;
	}

	/** Makes the column at index the sort column; past the last column, the first one. */
	public static void setColumnIndex(DetailsView view, int index) {
		view.sortIndex = index < view.table.getColumnCount() ? index : 0;
		refreshHeaders(view);
	}

	/** Gives the table as many rows as the shown list and draws it again. */
	public static void refreshView(DetailsView view) {
		view.table.setItemCount(view.rows().size());
		view.table.clearAll();
		view.table.redraw();
	}

	public static Table getContentControl(DetailsView view) {
		return view.table;
	}

	public static Table getTable(DetailsView view) {
		return view.table;
	}

	public static boolean isFolderView(DetailsView view) {
		return view.folderView;
	}

	public static List<AbstractFileView<?>> getFolders(DetailsView view) {
		return view.folders;
	}

	/** Shows the subfolders from now on. */
	public static void setFolders(DetailsView view, List<AbstractFileView<?>> folders) {
		view.folders = folders;
		view.folderView = true;
	}

	public static List<AbstractFileView<?>> getFiles(DetailsView view) {
		return view.files;
	}

	/** Shows the files from now on. */
	public static void setFiles(DetailsView view, List<AbstractFileView<?>> files) {
		view.files = files;
		view.folderView = false;
	}

	public static State getFolderState(DetailsView view) {
		return view.folderState;
	}

	public static State getFileState(DetailsView view) {
		return view.fileState;
	}

	/** Sorts the shown list as the state says. */
	public static void applyState(DetailsView view, State state) {
		view.sortIndex = state.sortIndex;
		view.direction = state.direction;
		view.sort(state.sortIndex);
	}

	/** Sorts the shown list by the column at index and keeps that in the list's state. */
	public static void applyState(DetailsView view, int index) {
		view.sortIndex = index;
		view.state().sortIndex = index;
		view.state().direction = view.direction;
		view.sort(index);
	}

	/** Readies the table for the shown list. */
	public static void prepareView(DetailsView view) {
		view.table.setItemCount(view.rows().size());
	}

	public static int getSortIndex(DetailsView view) {
		return view.sortIndex;
	}

	/** Marks the sort column and direction in the header. */
	public static void refreshHeaders(DetailsView view) {
		TableColumn[] columns = view.table.getColumns();
		if (view.sortIndex >= 0 && view.sortIndex < columns.length) {
			view.table.setSortColumn(columns[view.sortIndex]);
			view.table.setSortDirection(view.direction);
		} else {
			view.table.setSortColumn(null);
			view.table.setSortDirection(SWT.NONE);
		}
	}
}
