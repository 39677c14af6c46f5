/*
 * Dialog page that lists the groups of one storage in a four-column table, with a bold total line
 * below it. buildContent lays out the table and the label and fills them once. refresh rebuilds
 * every row and the header text from the model, and it runs again each time the page is activated.
 * resizeColumns splits the table width among the columns. showItemAccess reacts to one row: for a
 * group the user can access it copies the group's path to the clipboard, and otherwise it shows an
 * error box.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class GroupStorageDetailsPage2 extends AbstractDialog<GroupStorageDetailsPage> {

    Table groupTable;

    private Label totalLabel;

    public GroupStorageDetailsPage2(Shell parentShell, GroupStorageDetailsPage model) {
        super(parentShell, model);
    }

    @Override
    protected Shell createShell(Shell parent, GroupStorageDetailsPage model, int style) {
        Shell s = super.createShell(parent, model, style);
        // Keeps the shell at 600 by 420 pixels or more, so the table and the total label stay
        // readable.
        s.setMinimumSize(600, 420);
        return s;
    }

    @Override
    protected void buildContent(Composite content, GroupStorageDetailsPage model) {
        // Two columns; the table and the total label below each span both.
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 20;
        layout.marginTop = 10;
        layout.marginBottom = 0;
        content.setLayout(layout);

        groupTable = ButtonFactory.createTable(content, 68097);
        groupTable.setLinesVisible(true);
        groupTable.setHeaderVisible(true);
        // The table grabs extra space in both directions and keeps at least 50 pixels of height.
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        layoutData.minimumHeight = 50;
        groupTable.setLayoutData(layoutData);
        layout = new GridLayout();
        layout.marginWidth = 0;
        layout.horizontalSpacing = 0;
        layout.makeColumnsEqualWidth = true;
        groupTable.setLayout(layout);

        // Column order must match the setText indices in refresh: 0 group, 1 admins, 2 members, 3
        // storage. The last two are right-aligned.
        TableColumn tableColumn = new TableColumn(groupTable, SWT.LEFT);
        tableColumn.setText(Messages3.getString("GroupStorageDetails.colGroup"));
        tableColumn = new TableColumn(groupTable, SWT.LEFT);
        tableColumn.setText(Messages3.getString("GroupStorageDetails.colAdmins"));
        tableColumn = new TableColumn(groupTable, SWT.RIGHT);
        tableColumn.setText(Messages3.getString("GroupStorageDetails.colMembers"));
        tableColumn = new TableColumn(groupTable, SWT.RIGHT);
        tableColumn.setText(Messages3.getString("GroupStorageDetails.colStorage"));
        // Column widths are handled by a listener on resize rather than being set once here.
        groupTable.addControlListener(new ResizeColumnsListener(this));


        groupTable.addMouseListener(new ItemAccessMouseListener(this));

        totalLabel = ButtonFactory.createLabel(content, SWT.NONE);
        GridData t = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        totalLabel.setLayoutData(t);
        totalLabel.setFont(Fonts.getInstance().getBoldFont());
        totalLabel.setAlignment(SWT.RIGHT);

        // Fills the table as soon as it exists, so the page does not first appear empty.
        refresh();
    }

    @Override
    public void onActivate() {
        super.onActivate();
        // Refreshing on each activation keeps the rows in line with a model that may have changed
        // while the page was hidden.
        refresh();
    }

    /**
     * Rebuilds the header, the title, every table row and the total from the current model; any
     * earlier rows are discarded first.
     */
    void refresh() {
        GroupStorageDetailsPage model = getModel();

        // The sub-header takes four values in this order: storage name, storage size text, row
        // count and storage group count.
        String subHeader = Messages3.getString("GroupStorageDetails.sub",
                model.getStorageName(),
                model.getStorageSizeText(),
                model.getRowCount(),
                model.getStorageGroupCount());
        model.getHeader().setText(subHeader);
        // Follows setText on the header, so the title is updated after the new sub-header is in
        // place.
        updateTitle();

        // Without removeAll, each refresh would append a second copy of every row.
        groupTable.removeAll();
        for (int i = 0; i < model.getRowCount(); i++) {
            // Inserting at index i keeps the table rows in the same order as the model indices,
            // which showItemAccess relies on.
            TableItem item = new TableItem(groupTable, SWT.NONE, i);
            if (!model.isGroupAccessible(i)) {
                // Only column 0 is greyed for an inaccessible group; the other cells keep the
                // normal font.
                item.setFont(0, Fonts.getInstance().getGrayFont());
            }
            item.setText(0, model.getGroupName(i));
            item.setText(1, model.getGroupMembers(i));
            // Shows the group id over the storage group count text, for example id 3 with count
            // text "8" gives "3/8".
            item.setText(2, new StringBuilder().append(model.getGroupId(i)).append("/").append(model.getStorageGroupCountText()).toString());
            item.setText(3, model.getGroupSizeText(i));
        }

        // For example a total of "1.2 GB" and a storage size of "10 GB" give "1.2 GB/10 GB".
        String totalText = model.getTotalSizeText() + "/" + model.getStorageSizeText();
        totalLabel.setText(Messages3.getString("GroupStorageDetails.total",totalText));
    }

    /**
     * Takes 10 pixels off each side of the client width. Columns 2 and 3 get 120 each, and columns
     * 0 and 1 share the rest. For example a client width of 620 gives w = 600, so columns 0 and 1
     * get 180 each.
     */
    final void resizeColumns() {
        int w = groupTable.getClientArea().width - 10 - 10;
        groupTable.getColumn(0).setWidth(w / 2 - 120);
        groupTable.getColumn(1).setWidth(w / 2 - 120);
        groupTable.getColumn(2).setWidth(120);
        groupTable.getColumn(3).setWidth(120);
    }


    /**
     * index is a model row index, the same as the table row index because of how refresh inserts
     * rows.
     */
    final void showItemAccess(int index) {
        if (this.getModel().isGroupAccessible(index)) {
            // For a group the user can access, its path is copied to the clipboard as text and no
            // dialog is shown.
            ClipboardUtil.getInstance().copyText(this.getModel().getGroupPath(index).toString());
        } else {
            MessageBox msgBox = new MessageBox(this.getShell(), SWT.ICON_ERROR | SWT.OK);
            msgBox.setText(Messages3.getString("GroupStorageDetails.noAccessDialog.title"));
            msgBox.setMessage(Messages3.getString("GroupStorageDetails.noAccessDialog.message"));
            msgBox.open();
        }
    }

}
