package app.sync;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import java.util.Comparator;
import java.util.List;

/**
 * Comparator that orders column keys by their position in the passed list.
 * Keys missing from the list are placed after the listed ones; two missing
 * keys are ordered by the display name of their columns.
 */
class DisplayNameComparator implements Comparator
{
	final HeaderMenuListener owner;
	private final List selected;

	DisplayNameComparator(HeaderMenuListener owner, List selected)
	{
		super();
		this.owner = owner;
		this.selected = selected;
	}

	/**
	 * Compares both column keys by their position in the passed list, or by
	 * the display name of their columns if neither is in the list.
	 * 
	 * @param leftColumnKey Key of one of the columns
	 * @param rightColumnKey Key of the other column
	 * @return A negative value if left should be placed before right, 0 if
	 *         they are equal, a positive value otherwise.
	 */
	public int compareKeys(ColumnKey leftColumnKey, ColumnKey rightColumnKey)
	{
		int leftIndex = this.selected.indexOf(leftColumnKey);
		int rightIndex = this.selected.indexOf(rightColumnKey);
		// A listed key always sorts before an unlisted one; two listed keys keep their list order.
		if (leftIndex != -1 || rightIndex != -1)
		{
			if (leftIndex == -1)
				return 1;
			if (rightIndex == -1)
				return -1;
			// Both indices are non-negative list positions, so the subtraction cannot overflow.
			return leftIndex - rightIndex;
		}
		// Both keys are expected to have a column descriptor in the details view.
		return DetailsView.getColumnDescriptors(owner.detailsView).get(leftColumnKey).getDisplayName().compareTo(DetailsView.getColumnDescriptors(owner.detailsView).get(rightColumnKey).getDisplayName());
	}

	@Override
	public int compare(Object left, Object right)
	{
		return compareKeys((ColumnKey) left, (ColumnKey) right);
	}
}
