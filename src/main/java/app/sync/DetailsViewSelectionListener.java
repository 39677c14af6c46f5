/*
 * Passes the text of an SWT selection event to an OperationMessage as its detail; the DetailsView
 * given to the constructor is stored but not read here.
 */
package app.sync;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class DetailsViewSelectionListener extends SelectionAdapter
{
  final DetailsView detailsView;
  private final OperationMessage selectionHandler;

  public DetailsViewSelectionListener(DetailsView detailsView, OperationMessage selectionHandler) {
    this.detailsView = detailsView;
    this.selectionHandler = selectionHandler;
  }


  @Override
  public void widgetSelected(SelectionEvent e) {
    selectionHandler.setDetail(e.text);
  }

}
