/*
 * Lets the user pick an icon from a two-column table of image and name, whose first row stands for
 * the model's default icon. When the selection is applied, choosing that row or choosing nothing
 * clears the model's selected icon. The browse button opens a dialog for creating a custom icon,
 * remembers the new icon's name and rebuilds the table with that row preselected. The reset button
 * is wired to its own listener. Rebuilding disposes the old table and fills a new one, so table,
 * previewIcon and defaultItem are replaced each time.
 */
package app.sync;

import com.lanladex.presentation.dialog.FooterPane;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class IconChooserDialog extends AbstractDialog<IconModel> {

  Table table;
  Button browseButton;
  private String selectedName = null;
  ImageHandle previewIcon;
  private TableItem defaultItem;

  public IconChooserDialog(final Shell parent, final IconModel model) {
    super(parent, model);
  }

  @Override
  protected Shell createShell(final Shell parent, final IconModel model, final int style) {
    final Shell shell = super.createShell(parent, model, style);
    shell.setMinimumSize(400, 420);
    return shell;
  }

  @Override
  protected void applySelection() {
    TableItem[] selected = table.getSelection();

    // The default row carries no IconItem data, so choosing it is stored as no selection.
    if (selected.length != 0 && selected[0] != defaultItem) {
      getModel().setSelectedIcon((IconItem) selected[0].getData());
    } else {
      getModel().setSelectedIcon((IconItem) null);
    }

  }

  @Override
  protected void createContents(final Composite parent, final IconModel model) {
    // Two columns, so the table spans the full width above the browse and reset buttons, which sit
    // side by side in the row below.
    parent.setLayout(new GridLayout(2, false));

    Composite tableComposite = new Composite(parent, SWT.NONE);
    tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

    tableComposite.setLayout(new GridLayout());
    fillIconTable(model, tableComposite);

    browseButton = ButtonFactory.createButton(parent, SWT.FLAT);
    browseButton.setText(Messages3.getString("ChooseIconDialog.1"));
    browseButton.addSelectionListener(new BrowseListener(this, model, tableComposite));

    Button resetButton = ButtonFactory.createButton(parent, SWT.FLAT);
    resetButton.setText(Messages3.getString("ChooseIconDialog.2"));
    resetButton.addSelectionListener(new ResetIconListener(this, model, tableComposite));

    updateFooterState(getFooter());
  }


  /**
   * fills the table to choose an icon
   */
  private void fillIconTable(final IconModel model, final Composite parent) {

    final ArrayList<IconItem> availableIcons = model.getIcons();

    table = ButtonFactory.createTable(parent, SWT.FULL_SELECTION | SWT.BORDER);
    table.setLinesVisible(false);
    table.setHeaderVisible(false);
    final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    gridData.heightHint = 300;
    table.setLayoutData(gridData);

    String[] titles = { Messages3.getString("ChooseIconDialog.4"), Messages3.getString("ChooseIconDialog.5") };

    for (int i = 0; i < titles.length; i++) {
      TableColumn column = new TableColumn(table, 4);
      column.setText(titles[i]);
    }

    // Created before the icon rows so it is row 0; it carries no data, and applySelection uses
    // this to tell it apart.
    defaultItem = new TableItem(table, 4);
    // The loaded handle is kept in a field that outlives this method; the default row's dispose
    // listener is given this dialog.
    previewIcon = new ImageLoader(model.getDefaultIcon()).load();
    defaultItem.setImage(previewIcon.getImage());
    defaultItem.addDisposeListener(new DefaultItemDisposeListener(this));
    defaultItem.setText(1, Messages3.getString("ChooseIconDialog.6"));

    int size = availableIcons.size();
    for (int i = 0; i < size; i++) {
      TableItem item = new TableItem(table, 4);
      // A row whose image or name fails to load is disposed, so one bad icon leaves the rest of
      // the table intact.
      try {
        item.setData(availableIcons.get(i));
        item.setImage(availableIcons.get(i).createImage(item.getParent().getDisplay()));
        item.addDisposeListener(new ItemDisposeListener(this, item));
        item.setText(1, availableIcons.get(i).getName());
      } catch (Exception e) {
        item.dispose();
      }
    }

    table.getColumn(0).pack();
    table.getColumn(1).setWidth(320);

    // selectedName is set by chooseCustomIcon; this reselects the row whose name column matches
    // it.
    if (selectedName != null) {
      int i = 0;
      // choose last chosen icon
      while (i < table.getItemCount() && !selectedName.equals(table.getItem(i).getText(1))) {
        i++;
      }
      table.select(i);
      table.setTopIndex(i);
    }

    table.addSelectionListener(new TableSelectionListener(this));
    table.addMouseListener(new IconTableMouseListener(this));

    updateFooterState(getFooter());

    parent.layout();
  }

  @Override
  protected FooterPane createFooter(final Shell shell, final DialogContext context) {
    FooterPane pane = super.createFooter(shell, context);
    updateFooterState(pane);
    return pane;
  }

  private void updateFooterState(final FooterPane footer) {
    // Returns without change while a row is selected or before the footer exists; otherwise it
    // disables browse and OK.
    if (table.getSelectionCount() >= 1 || footer == null) {
      return;
    }

    browseButton.setEnabled(false);
    footer.getOkButton().setEnabled(false);
  }

  /**
   * Picks the image source by whether the model's icon is custom, blocks until the creation dialog
   * closes, then records the new name so the rebuilt table preselects it.
   */
  void chooseCustomIcon(final IconModel model, final Composite tableComposite) {
    final Shell shell = getShell();
    IconData data = model.getIconData();
    ImageSource imageSource =
        (model.isCustom()) ? new CustomImageSource(data) : new DefaultImageSource(data);
    CreateIconDialog createIconDialog = new CreateIconDialog(shell, imageSource);
    ButtonFactory.centerShell(shell);
    createIconDialog.open();
    createIconDialog.waitForClose();
    selectedName = imageSource.getName();
    refreshTable(model, tableComposite);
  }

  /**
   * refreshes the icon table
   */
  final void refreshTable(final IconModel model, final Composite tableComposite) {
    // Skipped once the composite is disposed; otherwise the old table is disposed, which also
    // disposes its rows and fires their dispose listeners, before a new one is built.
    if (!tableComposite.isDisposed()) {
      table.dispose();
      fillIconTable(model, tableComposite);
    }
  }

  @Override
  public void onClose() {
  }
}
