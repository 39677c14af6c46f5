package app.sync;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * The header menu of the browser's details view: the columns, and an entry that shows the rows
 * again, sorted as their list's state says.
 */
public class DetailsHeaderMenuListener extends HeaderMenuListener {

	public DetailsHeaderMenuListener(DetailsView detailsView) {
		super(detailsView);
	}

	@Override
	protected void addItems(Menu menu) {
		new MenuItem(menu, SWT.SEPARATOR);
		MenuItem refresh = new MenuItem(menu, SWT.PUSH);
		refresh.setText(Messages3.getString("DetailsView.refresh"));
		refresh.addListener(SWT.Selection, new DetailsViewEventListener(this));
	}
}
