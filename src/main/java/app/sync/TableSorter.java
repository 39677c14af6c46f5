package app.sync;

import java.util.Comparator;

/**
 * Orders check table rows by the text of one column, ignoring case; descending reverses it. A
 * cell that is not a text, or can't be given, counts as empty. The select-all row stays on top,
 * where the table looks for it.
 */
class TableSorter implements Comparator<ContactRow> {
	private final int column;
	private final boolean descending;

	TableSorter(int column, boolean descending) {
		this.column = column;
		this.descending = descending;
	}

	int getColumn() {
		return column;
	}

	boolean isDescending() {
		return descending;
	}

	@Override
	public int compare(ContactRow a, ContactRow b) {
		if (a.isFirst() != b.isFirst()) {
			return a.isFirst() ? -1 : 1;
		}
		int order = text(a).compareToIgnoreCase(text(b));
		return descending ? -order : order;
	}

	private String text(ContactRow row) {
		try {
			Object cell = row.getCell(column);
			return cell instanceof String ? (String) cell : "";
		} catch (CellException e) {
			return "";
		}
	}
}
