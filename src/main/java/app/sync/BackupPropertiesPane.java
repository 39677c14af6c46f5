/*
 * Builds and runs the backup properties dialog. buildContent lays out read-only rows for the
 * source computer, the source folder and the previous and next sync times. It then adds an
 * interval combo with an IntervalPicker under it, and a collapsible filter section backed by
 * FilterPane. save reads back the fields that buildContent fills, so buildContent must run before
 * save. OK in the footer goes through the dialog's okPressed, and save pushes the values into the
 * model and then either shows progress, when the filter settings changed, or closes.
 */
package app.sync;

import com.lanladex.presentation.dialog.AgainFooterPane;
import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.widget.ExpandablePane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for the backup properties.
 * 
 */
public class BackupPropertiesPane extends AbstractDialog<BackupProperties> {

	/**
	 * Assigned in buildContent and read back by save, together with sourceComputerText,
	 * intervalCombo and intervalPicker.
	 */
	Text sourceFolderText;
	Text sourceComputerText;
	Combo intervalCombo;
	IntervalPicker intervalPicker;
	private FilterPane filterPane;

	public BackupPropertiesPane(Shell parent, BackupProperties systemOsBackup) {
		super(parent, systemOsBackup);
	}

	@Override
	protected Shell createShell(Shell parent, BackupProperties objectToEdit, int style) {
		final Shell shell = super.createShell(parent, objectToEdit, style);
		// Sets a floor of 500 by 373 pixels on how far the user can shrink the shell.
		shell.setMinimumSize(500, 373);
		return shell;
	}

	@Override
	protected FooterPane createFooterPane(final Shell shell, DialogContext context) {
		AgainFooterPane footer = new AgainFooterPane(shell, context) {
			@Override
			public void okPressed() {
				// OK saves the settings (save), as AddPublicGroupDialog's footer reaches its dialog
				BackupPropertiesPane.this.okPressed();
			}

			@Override
			protected void onCancelClickedDefaultBehaviour() {
				// Cancel only closes the shell; nothing reaches the model, because update runs
				// only in save.
				shell.close();
			}
		};
		// Fills its cell but asks for no extra space, so on resize any extra room goes to the
		// other cells.
		footer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		return footer;
	}

	@Override
	protected void buildContent(Composite parent, BackupProperties objectToEdit) {
		// Four columns: a label in the first and a value spanning the other three, except in the
		// source computer row when the reconnect button is shown.
		parent.setLayout(new GridLayout(4, false));
		Label sourceComputerLabel = ButtonFactory.createLabel(parent, SWT.NONE);
		sourceComputerLabel.setFont(Fonts.getInstance().getLabelFont());
		sourceComputerLabel.setText(ButtonFactory.formatLabel(Messages3.getString("BackupPropertiesWindow.SourceComputer")
				+ ":"));
		sourceComputerLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		sourceComputerText = ButtonFactory.createText(parent, SWT.BORDER | SWT.READ_ONLY);
		sourceComputerText.setText(objectToEdit.getSourceComputer());
		// The text spans 2 columns when the reconnect button takes the fourth, otherwise 3, so
		// label, text and optional button always add up to the grid's 4 columns.
		sourceComputerText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
				(objectToEdit.isSync() && objectToEdit.canReconnect()) ? 2 : 3, 1));

		// This condition must match the span chosen above; if they differ, the row's cells no
		// longer add up to four and every later row shifts.
		if (objectToEdit.isSync() && objectToEdit.canReconnect()) {
			Button reconnectButton = ButtonFactory.createButton(parent, SWT.PUSH);
			reconnectButton.setFont(Fonts.getInstance().getLabelFont());
			reconnectButton.setText(Messages3.getString("BackupPropertiesWindow.reconnect.buttonText"));
			reconnectButton.setToolTipText(Messages3.getString("BackupPropertiesWindow.reconnect.buttonTooltip"));
			final GridData gd_buttonSelected = new GridData(SWT.END, SWT.CENTER, false, false, 1, 1);
			// The width comes from ButtonFactory.getButtonWidth for this button, not from the
			// layout.
			gd_buttonSelected.widthHint = ButtonFactory.getButtonWidth(reconnectButton);
			reconnectButton.setLayoutData(gd_buttonSelected);
			reconnectButton.addSelectionListener(new ReconnectListener(this, objectToEdit));
		}

		Label sourceLabel = ButtonFactory.createLabel(parent, SWT.NONE);
		sourceLabel.setFont(Fonts.getInstance().getLabelFont());
		sourceLabel.setText(ButtonFactory.formatLabel(Messages3.getString("BackupPropertiesWindow.SourceFolder") + ":"));
		sourceLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		sourceFolderText = ButtonFactory.createText(parent, SWT.BORDER | SWT.READ_ONLY);
		sourceFolderText.setText(objectToEdit.getSourceName());
		sourceFolderText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

		Label lastSyncLabel = ButtonFactory.createLabel(parent, SWT.NONE);
		lastSyncLabel.setFont(Fonts.getInstance().getLabelFont());
		// The label key depends on isSync: sync entries use the PreviousSync key and others
		// PreviousSynchronization, and the next-sync row makes the same choice.
		lastSyncLabel.setText(ButtonFactory
				.formatLabel(Messages3.getString((objectToEdit.isSync() ? "BackupPropertiesWindow.PreviousSync"
						: "BackupPropertiesWindow.PreviousSynchronization"))
						+ ":"));
		lastSyncLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		Text lastSyncText = ButtonFactory.createText(parent, SWT.BORDER | SWT.READ_ONLY);
		lastSyncText.setText(objectToEdit.getPreviousSync());
		lastSyncText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

		Label nextSyncLabel = ButtonFactory.createLabel(parent, SWT.NONE);
		nextSyncLabel.setFont(Fonts.getInstance().getLabelFont());
		nextSyncLabel.setText(ButtonFactory
				.formatLabel(Messages3.getString((objectToEdit.isSync() ? "BackupPropertiesWindow.NextSync"
						: "BackupPropertiesWindow.NextSynchronization"))
						+ ":"));
		nextSyncLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		Text nextSyncText = ButtonFactory.createText(parent, SWT.BORDER | SWT.READ_ONLY);
		// Unlike the previous-sync row, which shows the model's string as it is, the next sync
		// time is formatted here by TimeFormat from its milliseconds.
		nextSyncText.setText(TimeFormat.formatTime(objectToEdit.getNextSync().getTimeInMillis()));
		nextSyncText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		
		Label intervalLabel = ButtonFactory.createLabel(parent, SWT.NONE);
		intervalLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		intervalLabel.setText(Messages3.getString("BackupPropertiesWindow.Interval") + ":");
		intervalCombo = ButtonFactory.createCombo(parent, SWT.READ_ONLY);
		intervalCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		// Items and selection come from the model; save later casts the selected index to short
		// and passes it to update.
		intervalCombo.setItems(getModel().getIntervalNames());
		intervalCombo.select(getModel().getIntervalIndex());
		intervalCombo.setEnabled(true);
		intervalCombo.addSelectionListener(new SelectionChangeListener(this));

		// An empty label fills the first column, so the interval picker starts under the combo
		// rather than under the interval label.
		ButtonFactory.createLabel(parent, SWT.NONE).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

		intervalPicker = new IntervalPicker(parent, objectToEdit.getNextSync(), 3);
		// The combo index is used as an ordinal into TimePeriod.values(), so the interval names
		// must follow TimePeriod's declaration order; an index of -1, or one at or past the enum's
		// length, throws ArrayIndexOutOfBoundsException.
		intervalPicker.setPeriod(TimePeriod.values()[getModel().getIntervalIndex()]);

		PaneImages statePaneImages = PaneImages.forDisplay(parent.getDisplay());

		ExpandablePane filterExpandablePane = new ExpandablePane(parent, statePaneImages);
		filterExpandablePane.setTitle(Messages3.getString("BackupPropertiesFacade.FilterSettings"));
		// Spans all four columns, so the filter section takes a full row of its own.
		filterExpandablePane.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		filterExpandablePane.addListener(11, new ExpandListener(this, filterExpandablePane));

		Composite filterContent = new Composite(filterExpandablePane, SWT.NONE);
		GridLayout filterLayout_1 = new GridLayout(2, false);
		filterLayout_1.marginWidth = 0;
		// The two-column filter layout has no horizontal margin, so FilterPane's controls get no
		// extra inset inside the expandable pane.
		filterContent.setLayout(filterLayout_1);
		filterContent.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		filterExpandablePane.setContent(filterContent);
		// FilterPane edits the model's filter settings object; populate must follow construction
		// to fill filterContent, and save later checks those settings' isModified flag.
		filterPane = new FilterPane(getShell(), filterContent, getModel().getFilterSettings());
		filterPane.populate();
	}

	@Override
	public void save() throws InterruptedException, FeedbackException {
		// Hands all four widget values to the model in one update; the interval index is narrowed
		// to short, and a combo with no selection gives -1.
		getModel().update(sourceComputerText.getText(), sourceFolderText.getText(), intervalPicker.getSelectedTime(),
				(short) intervalCombo.getSelectionIndex());
		// When the filter settings are modified, progress is shown with the dialog context's title
		// and message instead of closing; otherwise the dialog closes at once.
		if (getModel().getFilterSettings().isModified())
			showProgress(getDialogContext().getTitle(), getDialogContext().getMessage());
		else
			close();
	}

	/**
	 * Calls refresh on the given dialog and passes its FeedbackException on to the caller.
	 */
	public static void reload(BackupPropertiesPane dialog) throws FeedbackException {
		dialog.refresh();
	}
}
