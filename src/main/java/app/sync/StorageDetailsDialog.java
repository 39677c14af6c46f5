/*
 * Builds the storage details dialog from a StorageDetailsModel: a title with the total space, a
 * usage bar and legend drawn by UsageBarPainter and LegendPainter, the QuotaPane, and up to three
 * tables of purchases, codes and invitations, each created only if the model has such entries. The
 * fill methods record in hasExpiredItems whether any entry is no longer valid; only then is the
 * expired-items checkbox added, whose listener calls refreshTables. Bar colors are created on
 * demand, cached per type and disposed with the dialog.
 */
package app.sync;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Dialog showing the composition of the storage quota: a usage bar, its legend and tables of purchases, codes and
 * invitations.
 */
public class StorageDetailsDialog extends AbstractDialog<StorageDetailsModel> {

	/**
	 * Flat colors per storage type, used by the legend swatches and as the gradient's background
	 * end; created lazily in getBarColor and disposed in widgetDisposed.
	 */
	private final Map<StorageType, Color> baseColorCache = new HashMap<StorageType, Color>();

	/**
	 * Gradient foreground colors per storage type, filled and disposed the same way.
	 */
	private final Map<StorageType, Color> highlightColorCache = new HashMap<StorageType, Color>();

	/**
	 * The table fields stay null when their section is not created; resizeColumns returns early on
	 * null.
	 */
	Table purchasesTable;

	Table codesTable;

	Table invitationsTable;

	/**
	 * Set by any fill method that meets an entry that is no longer valid and never reset;
	 * createContents reads it after the first fill to decide on the checkbox.
	 */
	private boolean hasExpiredItems;

	/**
	 * Exists only if hasExpiredItems was true after the first fill; refreshTables reads its
	 * selection.
	 */
	Button expiredItemsCheckbox;

	private QuotaPane quotaPane;

	public StorageDetailsDialog(Shell parent, StorageDetailsModel model) {
		super(parent, model);
	}

	@Override
	protected Shell createShell(Shell parentShell, StorageDetailsModel defaultModel, int shellStyle) {
		Shell result = super.createShell(parentShell, defaultModel, shellStyle);
		result.setMinimumSize(560, 480);
		return result;
	}

	@Override
	protected void createContents(Composite container, StorageDetailsModel model) {

		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		container.setLayout(new GridLayout(1, false));

		// The order of the following calls sets the top-to-bottom order of the controls in the
		// one-column grid.
		addSummary(container);

		TableResizeListener resizer = new TableResizeListener(this);

		//Display quota tiers
		quotaPane = new QuotaPane(container, getModel().getQuotaModel(), false);
		// Cancellation events from the quota pane go to a CancelSubscriptionCallback, which locks
		// the cancel button and shows a busy dialog meanwhile.
		quotaPane.setSubscriptionListener(createQuotaListener());

		if (getModel().hasPurchases()) {
			addPurchasesSection(container, resizer);
			resizeColumns(purchasesTable);
		}

		if (getModel().hasCodes()) {
			addCodesSection(container, resizer);
			resizeColumns(codesTable);
		}

		if (getModel().hasInvitations()) {
			addInvitationsSection(container, resizer);
			resizeColumns(invitationsTable);
		}

		// This check must follow the section calls, since only their first fill, which hides
		// expired entries, sets hasExpiredItems.
		if (hasExpiredItems) {
			expiredItemsCheckbox = new Button(container, SWT.CHECK);
			expiredItemsCheckbox.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
			expiredItemsCheckbox.setFont(Fonts.getInstance().getDefaultFont());
			expiredItemsCheckbox.setSelection(model.getSettings().isShowExpiredItems());
			expiredItemsCheckbox.setText(Messages3.getString("StorageDetails.expiredItems"));
			expiredItemsCheckbox.addSelectionListener(new ExpiredItemsListener(this, model));
			// Applies the saved show-expired setting just put on the checkbox, since the first
			// fill always hid expired rows.
			refreshTables();
		}
	}

	/**
	 * Refills each existing table from the checkbox state and refits its columns; it reads
	 * expiredItemsCheckbox, so it must run only after createContents has created the checkbox.
	 */
	final void refreshTables() {
		if (getModel().hasPurchases()) {
			fillPurchasesTable(expiredItemsCheckbox.getSelection());
			resizeColumns(purchasesTable);
		}
		if (getModel().hasCodes()) {
			fillCodesTable(expiredItemsCheckbox.getSelection());
			resizeColumns(codesTable);
		}
		if (getModel().hasInvitations()) {
			fillInvitationsTable(expiredItemsCheckbox.getSelection());
			resizeColumns(invitationsTable);
		}
	}

	private void addSummary(Composite container) {
		Label summary = ButtonFactory.createLabel(container, SWT.NONE);
		GridData summaryData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		summaryData.verticalIndent = 20;
		summary.setLayoutData(summaryData);
		summary.setFont(Fonts.getInstance().getTitleFont());
		summary.setText(Messages3.getString("StorageDetails.summary",
				TimeFormat.formatSize(getModel().getQuota().getTotalSpace())));

		Label bar = new Label(container, SWT.NONE);
		GridData barData = new GridData(SWT.FILL, SWT.TOP, true, false);
		// 26 px matches the bar outline UsageBarPainter draws from y 0 to 25.
		barData.heightHint = 26;
		bar.setLayoutData(barData);
		bar.addPaintListener(new UsageBarPainter(this));

		Label legend = new Label(container, SWT.NONE);
		GridData legendData = new GridData(SWT.FILL, SWT.TOP, true, false);
		// 40 px leaves room for two legend rows, which LegendPainter places 20 px apart.
		legendData.heightHint = 40;
		legend.setLayoutData(legendData);
		legend.addPaintListener(new LegendPainter(this));
	}

	/**
	 * Return the color of a segment of the usage bar based on the given metric, cached per metric and gradient end.
	 */
	Color getBarColor(StorageType metric, boolean gradientEnd) {
		// Each metric gets at most one Color per end, so repeated paints reuse it; the dialog owns
		// these colors, so callers must not dispose them.
		if (gradientEnd) {
			if (highlightColorCache.get(metric) == null) {
				highlightColorCache.put(metric, new Color(getDisplay(), metric.getRed(gradientEnd),
						metric.getGreen(gradientEnd), metric.getBlue(gradientEnd)));
			}
			return highlightColorCache.get(metric);
		}

		if (baseColorCache.get(metric) == null) {
			baseColorCache.put(metric, new Color(getDisplay(), metric.getRed(gradientEnd), metric.getGreen(gradientEnd),
					metric.getBlue(gradientEnd)));
		}
		return baseColorCache.get(metric);
	}

	private final SubscriptionListener createQuotaListener() {
		return new CancelSubscriptionCallback(this);
	}

	/**
	 * Builds the title, the table and four columns matching the four cells fillPurchasesTable
	 * sets, then fills it with expired entries hidden.
	 */
	private void addPurchasesSection(Composite container, ControlAdapter resizer) {
		addSectionTitle(container, Messages3.getString("StorageDetails.purchases",
				TimeFormat.formatSize(getModel().getQuota().getPurchasedSpace())));
		purchasesTable = createTable(container, resizer);

		new TableColumn(purchasesTable, SWT.NONE).setText(Messages3.getString("BuyingPreferences.colDate"));
		new TableColumn(purchasesTable, SWT.NONE).setText(Messages3.getString("BuyingPreferences.colExp"));
		new TableColumn(purchasesTable, SWT.NONE).setText(Messages3.getString("StorageDetails.colPaid"));
		new TableColumn(purchasesTable, SWT.NONE).setText(Messages3.getString("BuyingPreferences.colStorage"));

		fillPurchasesTable(false);
	}

	/**
	 * Purchases are entries with a positive price. removeAll first keeps a refill from adding
	 * duplicate rows. Hidden expired entries still set hasExpiredItems; shown ones are drawn in a
	 * system color to mark them.
	 */
	private void fillPurchasesTable(boolean showExpired) {
		purchasesTable.removeAll();
		for (StorageEntry msg : getModel().getEntries()) {
			if (msg.getPrice() > 0) {
				if (!showExpired && !msg.isValid()) {
					if (!msg.isValid()) {
						hasExpiredItems = true;
					}
					continue;
				}

				TableItem ti = new TableItem(purchasesTable, SWT.NONE);
				ti.setText(0, TimeFormat.formatDate(msg.getStartDate()));
				ti.setText(1, TimeFormat.formatDate(msg.getExpiryDate()));
				ti.setText(2, TimeFormat.formatPrice(msg.getPrice(), msg.getCurrency()));
				ti.setText(3, TimeFormat.formatSize(msg.getSize()));
				if (!msg.isValid()) {
					hasExpiredItems = true;
					ti.setForeground(ti.getDisplay().getSystemColor(33));
				}
			}
		}
	}

	private void addCodesSection(Composite container, ControlAdapter resizer) {
		addSectionTitle(container, Messages3.getString("StorageDetails.codes.table",
				TimeFormat.formatSize(getModel().getQuota().getCodeSpace())));
		codesTable = createTable(container, resizer);

		new TableColumn(codesTable, SWT.NONE).setText(Messages3.getString("BuyingPreferences.colDate"));
		new TableColumn(codesTable, SWT.NONE).setText(Messages3.getString("BuyingPreferences.colExp"));
		new TableColumn(codesTable, SWT.NONE).setText(Messages3.getString("StorageDetails.colCode"));
		new TableColumn(codesTable, SWT.NONE).setText(Messages3.getString("BuyingPreferences.colStorage"));

		fillCodesTable(false);
	}

	/**
	 * Codes are entries with a non-null code and zero price that are not InvitationEntry objects,
	 * so no entry appears both here and in the purchases or invitations table.
	 */
	private void fillCodesTable(boolean showExpired) {
		codesTable.removeAll();
		for (StorageEntry msg : getModel().getEntries()) {
			if (msg.getCode() != null && msg.getPrice() == 0 && !(msg instanceof InvitationEntry)) {
				if (!showExpired && !msg.isValid()) {
					if (!msg.isValid()) {
						hasExpiredItems = true;
					}
					continue;
				}

				TableItem ti = new TableItem(codesTable, SWT.NONE);
				ti.setText(0, TimeFormat.formatDate(msg.getStartDate()));
				ti.setText(1, TimeFormat.formatDate(msg.getExpiryDate()));
				ti.setText(2, msg.getCode());
				ti.setText(3, TimeFormat.formatSize(msg.getSize()));
				if (!msg.isValid()) {
					hasExpiredItems = true;
					ti.setForeground(ti.getDisplay().getSystemColor(33));
				}
			}
		}
	}

	/**
	 * The title shows the invitation space; when the model reports alpha invitation space above
	 * zero, a second phrase with that size is appended after a space.
	 */
	private void addInvitationsSection(Composite container, ControlAdapter resizer) {
		String invTitle = Messages3.getString("StorageDetails.invitation.table",
				TimeFormat.formatSize(getModel().getQuota().getInvitationSpace()));
		if (getModel().getAlphaInvitationSpace() > 0) {
			invTitle = invTitle
					+ " "
					+ Messages3.getString("StorageDetails.invitations.alpha",
							TimeFormat.formatSize(getModel().getAlphaInvitationSpace()));
		}
		addSectionTitle(container, invTitle);
		invitationsTable = createTable(container, resizer);

		new TableColumn(invitationsTable, SWT.NONE).setText(Messages3.getString("BuyingPreferences.colDate"));
		new TableColumn(invitationsTable, SWT.NONE).setText(Messages3.getString("BuyingPreferences.colExp"));
		new TableColumn(invitationsTable, SWT.NONE).setText(Messages3.getString("StorageDetails.colInvitedUser"));
		new TableColumn(invitationsTable, SWT.NONE).setText(Messages3.getString("BuyingPreferences.colStorage"));

		fillInvitationsTable(false);
	}

	/**
	 * Rows come only from InvitationEntry objects. A name lookup that throws SyncAbortException
	 * leaves "..." and marks the fill delayed; after the loop at most one InvitationsRefreshTask
	 * is scheduled 500 ms later, however many names were missing.
	 */
	final void fillInvitationsTable(boolean showExpired) {
		invitationsTable.removeAll();
		boolean delayed = false;
		for (StorageEntry msg : getModel().getEntries()) {
			if (msg instanceof InvitationEntry) {
				if (!showExpired && !msg.isValid()) {
					if (!msg.isValid()) {
						hasExpiredItems = true;
					}
					continue;
				}

				InvitationEntry invMsg = (InvitationEntry) msg;
				TableItem ti = new TableItem(invitationsTable, SWT.NONE);
				ti.setText(0, TimeFormat.formatDate(msg.getStartDate()));
				ti.setText(1, TimeFormat.formatDate(msg.getExpiryDate()));
				try {
					ti.setText(2, getModel().getUserName(invMsg.getInvitedUser()));
				} catch (SyncAbortException e) {
					// user name not available yet; the table is filled again later
					ti.setText(2, "..."); 
					delayed = true;
				}
				ti.setText(3, TimeFormat.formatSize(msg.getSize()));

				if (!msg.isValid()) {
					hasExpiredItems = true;
					ti.setForeground(ti.getDisplay().getSystemColor(33));
				}
			}
		}
		if (delayed) {
			Scheduler.DEFAULT.schedule(500L, new InvitationsRefreshTask(this));
		}
	}

	private void addSectionTitle(Composite container, String title) {
		Label usedStorage = ButtonFactory.createLabel(container, SWT.NONE);
		GridData usedStorageData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		usedStorageData.verticalIndent = 20;
		usedStorage.setLayoutData(usedStorageData);
		usedStorage.setFont(Fonts.getInstance().getTitleFont());
		usedStorage.setText(title);
	}

	/**
	 * Example: with getSectionCount 2 each table asks for 125 px of the 250 px height, and with 3
	 * sections 83 px, by integer division.
	 */
	private Table createTable(Composite container, ControlAdapter resizer) {
		Table result = ButtonFactory.createTable(container, 68097);
		result.setLinesVisible(true);
		result.setHeaderVisible(true);
		GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tableData.heightHint = 250 / getModel().getSectionCount();
		result.setLayoutData(tableData);
		result.addControlListener(resizer);
		return result;
	}

	/**
	 * Fits the columns to the parent's client width; nothing happens for a missing table or when
	 * the table already spans exactly that width.
	 */
	final void resizeColumns(Table table) {
		if (table == null) {
			return;
		}

		Rectangle parentSize = table.getParent().getClientArea();
		Point tableSize = table.getSize();
		if (tableSize.x == parentSize.width) {
			return;
		}

		int totalWidth = computeAvailableWidth(table) - 10;
		int[] columnWidths = computeColumnWidths(totalWidth);

		// The new table width adds back the vertical scrollbar width that computeAvailableWidth
		// took off.
		int newSize = totalWidth + table.getVerticalBar().getSize().x;
		// When the table is too wide, its columns are narrowed before it shrinks; otherwise it is
		// widened before its columns grow.
		if (tableSize.x > parentSize.width) {
			for (int col = 0; col < table.getColumnCount(); col++) {
				table.getColumn(col).setWidth(columnWidths[col]);
			}
			table.setSize(newSize, tableSize.y);
		} else {
			table.setSize(newSize, tableSize.y);
			for (int col = 0; col < table.getColumnCount(); col++) {
				table.getColumn(col).setWidth(columnWidths[col]);
			}
		}
	}

	/**
	 * Example: a client width of 600, a trim of 4 and a 16 px scrollbar give 580.
	 */
	private int computeAvailableWidth(Table table) {
		Rectangle parentSize = table.getParent().getClientArea();
		ScrollBar vb = table.getVerticalBar();
		return parentSize.width - table.computeTrim(0, 0, 0, 0).width - vb.getSize().x;
	}

	/**
	 * Splits the width into fifths, with the third column taking the rest: 510 on a platform type
	 * other than 1 leaves 500, so the columns are 100, 100, 200 and 100; any integer-division
	 * remainder also goes to the third column.
	 */
	private int[] computeColumnWidths(int totalWidth) {
		ImageSupportSettings is = AppHost.getService(ImageSupportSettings.class);
		int totalColumnWidth = totalWidth - ((is.getPlatformType() == 1) ? 2 : 10);
		int columnWidth = totalColumnWidth / 5;
		return new int[] { columnWidth, columnWidth, totalColumnWidth - 3 * columnWidth, columnWidth };
	}

	/**
	 * SWT Colors hold OS resources that garbage collection does not free, so the cached colors are
	 * disposed here before the quota pane and the superclass handle the event.
	 */
	@Override
	public void widgetDisposed(DisposeEvent e) {
		for (Map.Entry<StorageType, Color> entry : baseColorCache.entrySet()) {
			entry.getValue().dispose();
		}
		for (Map.Entry<StorageType, Color> entry : highlightColorCache.entrySet()) {
			entry.getValue().dispose();
		}

		if (quotaPane != null) {
			quotaPane.widgetDisposed(e);
		}

		super.widgetDisposed(e);
	}
}
