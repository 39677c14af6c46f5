package app.sync;

import java.text.DateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * The columns of the details view. Each shows a value of a view's file (its name and order, or
 * its size details) and sorts the rows by it.
 */
public enum ColumnKey {
	NAME,
	ORDER,
	NUMBER,
	LABEL,
	VALUE,
	LONG_VALUE,
	AREA,
	CREATED;

	/** The column's title. */
	public String getDisplayName() {
		return Messages3.getString("DetailsView.column." + name());
	}

	/** Orders rows (file views) by the column's value. */
	@SuppressWarnings("unchecked")
	public Comparator<Object> createComparator() {
		switch (this) {
		case ORDER:
			return new ElementOrderComparator();
		case NUMBER:
			return new NumericTextComparator();
		case LABEL:
			return new LabelComparator();
		case VALUE:
			return new ValueComparator();
		case LONG_VALUE:
			return new LongValueComparator();
		case AREA:
			return new AreaComparator();
		case CREATED:
			return new CreationDateComparator(Long.MAX_VALUE);
		default:
			// a device's rows have no account element: they sort by their names
			return (a, b) -> ((AbstractFileView<?>) a).getItem() instanceof BaseItem ? ((AbstractFileView<?>) a).getName()
					.compareTo(((AbstractFileView<?>) b).getName()) : new TextComparator().compare(a, b);
		}
	}

	/** Orders rows by the column's value, up or down; rows of a set of linked items (SetAccessor) come last either way. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Comparator<Object> createComparator(boolean descending) {
		Comparator<Object> comparator = createComparator();
		return new TaskOrderComparator((Comparator) (descending ? Collections.reverseOrder(comparator) : comparator));
	}

	/** The text the column shows for the view; "" for a value the file doesn't carry. */
	public String getText(AbstractFileView<?> view) {
		ChannelAttachment attachment;
		try {
			attachment = view.getItem() instanceof BaseItem ? null : view.getFile().getAttachment();
			if (this == CREATED) {
				return DateFormat.getDateTimeInstance().format(new Date(view.getFile().getCreationDate()));
			}
		} catch (ItemException e) {
			return "...";
		}
		if (this == NAME || this == ORDER) {
			if (!(attachment instanceof NamedAttachment)) {
				return this == NAME ? view.getName() : "";
			}
			NamedAttachment named = (NamedAttachment) attachment;
			if (this == ORDER) {
				return named.getOrder() == 0 ? "" : Short.toString(named.getOrder());
			}
			return named.getName() == null ? view.getName() : named.getName();
		}
		if (!(attachment instanceof SizedAttachment)) {
			return "";
		}
		SizedAttachment sized = (SizedAttachment) attachment;
		switch (this) {
		case NUMBER:
			return sized.getNumberText() == null ? "" : sized.getNumberText();
		case LABEL:
			return sized.getLabel() == null ? "" : sized.getLabel();
		case VALUE:
			return sized.getValue() == null ? "" : sized.getValue();
		case LONG_VALUE:
			return Long.toString(sized.getLongValue());
		default:
			return sized.getWidth() + " x " + sized.getHeight();
		}
	}
}
