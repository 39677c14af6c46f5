package app.sync;

import java.util.ArrayList;
import java.util.List;

import com.lanladex.presentation.dialog.preferences.advanced.AdvancedPreferencesPagePane;
import com.lanladex.presentation.dialog.preferences.connection.ConnectionPreferencesPagePane;
import com.lanladex.presentation.dialog.preferences.general.OverlayIconPropertiesPane;
import com.lanladex.presentation.dialog.preferences.profile.ProfilePreferencesPagePane;
import com.lanladex.presentation.dialog.preferences.storage.MyStoragePreferencesPagePane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The preferences window (DialogService.openSettings): the list of its pages on the left and the
 * chosen page on the right. The pages of the program (general, local data, connection, advanced, image) are always
 * there; those of the account (notifications, storage) while one is logged in. OK saves every page in order,
 * then writes the settings file; a page that refuses its input keeps the window open.
 */
public class PreferencesDialog extends AbstractDialog<PreferencesModel> {

	/** What a page does when the window is confirmed. */
	interface PageSave {
		void save() throws FeedbackException;
	}

	/** Filled while the base class builds the content, before this class's fields are set. */
	private List<PageSave> saves;

	private org.eclipse.swt.widgets.List pageList;

	private List<Control> pages;

	public PreferencesDialog(Shell parent, PreferencesModel model) {
		super(parent, model);
	}

	@Override
	protected void createContents(Composite parent, PreferencesModel model) {
		saves = new ArrayList<PageSave>();
		pages = new ArrayList<Control>();
		parent.setLayout(new GridLayout(2, false));
		pageList = new org.eclipse.swt.widgets.List(parent, SWT.BORDER | SWT.SINGLE);
		pageList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		final Composite stack = new Composite(parent, SWT.NONE);
		stack.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		final StackLayout layout = new StackLayout();
		stack.setLayout(layout);

		AppContext2 services = AppContext3.getInstance();
		createGeneralPage(stack, services);
		createLocalDataPage(stack, services);
		createConnectionPage(stack, services);
		createAdvancedPage(stack, services);
		createImagePage(stack, services.getSettings());
		createAccountPages(stack);

		pageList.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				int index = pageList.getSelectionIndex();
				if (index >= 0) {
					layout.topControl = pages.get(index);
					stack.layout();
				}
			}
		});
		pageList.select(0);
		layout.topControl = pages.get(0);
	}

	/** Shows the page with this title key (a key of PageKeys); false when the window has none. */
	public boolean showPage(String titleKey) {
		int index = pageList.indexOf(Messages3.getString(titleKey));
		if (index < 0) {
			return false;
		}
		pageList.select(index);
		pageList.notifyListeners(SWT.Selection, new Event());
		return true;
	}

	private void addPage(String titleKey, Control page, PageSave save) {
		pageList.add(Messages3.getString(titleKey));
		pages.add(page);
		if (save != null) {
			saves.add(save);
		}
	}

	/** The overlay icon choice: the icon chooser over the icons in the data folder's icon folder. */
	private void createGeneralPage(Composite stack, AppContext2 services) {
		final IconModel icons = new IconModel(new java.io.File(services.getPaths().getDataDir(), "icons")); //$NON-NLS-1$
		addPage(PageKeys.general(), new OverlayIconPropertiesPane(stack, new IconChooser() {
			public void choose(Shell parent) {
				new IconChooserDialog(parent, icons).open();
			}
		}), null);
	}

	private void createLocalDataPage(Composite stack, AppContext2 services) {
		Composite page = new Composite(stack, SWT.NONE);
		page.setLayout(new GridLayout(1, false));
		final LocalDataPathFacade path = new LocalDataPathFacade(new LocalDataPreferences(services.getApplicationInfo()));
		Group pathGroup = new Group(page, SWT.NONE);
		pathGroup.setText(path.getHeader());
		pathGroup.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		pathGroup.setLayout(new GridLayout(3, false));
		Label description = ButtonFactory.createLabel(pathGroup, SWT.WRAP);
		description.setText(path.getDescription());
		description.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		ButtonFactory.createLabel(pathGroup, path.getLabel());
		final Text pathText = ButtonFactory.createText(pathGroup, SWT.BORDER);
		pathText.setText(path.getPath());
		pathText.setToolTipText(path.getTooltip());
		GridData pathData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		pathData.widthHint = 300;
		pathText.setLayoutData(pathData);
		Button browse = new Button(pathGroup, SWT.PUSH);
		browse.setText(Messages3.getString("OptionsPane.browse")); //$NON-NLS-1$
		browse.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				DirectoryDialog chooser = new DirectoryDialog(pathText.getShell());
				chooser.setFilterPath(pathText.getText());
				String chosen = chooser.open();
				if (chosen != null) {
					pathText.setText(chosen);
				}
			}
		});
		final DataSettingsGroup data = new DataSettingsGroup(services.getStore());
		createGroup(page, data);
		addPage(PageKeys.localData(), page, new PageSave() {
			public void save() throws FeedbackException {
				if (!pathText.getText().equals(path.getPath())) {
					path.setPath(pathText.getText());
				}
				path.save();
				data.save();
			}
		});
	}

	private void createConnectionPage(Composite stack, AppContext2 services) {
		final BandwidthSettings bandwidth = new BandwidthSettings(services.getSettings().getTrafficLimits());
		final ConnectionPreferencesPagePane pane = new ConnectionPreferencesPagePane(stack, bandwidth,
				new ProxySettings(services.getApplicationInfo()));
		addPage(PageKeys.connection(), pane, new PageSave() {
			public void save() throws FeedbackException {
				try {
					pane.applyFields();
				} catch (NumberFormatException e) {
					throw new FeedbackException(e);
				}
				bandwidth.save();
			}
		});
	}

	private void createAdvancedPage(Composite stack, AppContext2 services) {
		final AdvancedSettingsHolder advanced = new AdvancedSettingsHolder(services.getSettings().getStatusServerSettings());
		addPage(PageKeys.advanced(), new AdvancedPreferencesPagePane(stack, advanced), new PageSave() {
			public void save() throws FeedbackException {
				advanced.save();
			}
		});
	}

	/** The image section: the two check boxes kept in the settings file and the advanced thumbnailer. */
	private void createImagePage(Composite stack, AppSettings settings) {
		Composite page = new Composite(stack, SWT.NONE);
		page.setLayout(new GridLayout(1, false));
		final ShowDialogPropertiesFacade image = new ShowDialogPropertiesFacade(settings.getFolderThumbnails(), settings.getImageOption());
		createGroup(page, image);
		addPage(PageKeys.image(), page, new PageSave() {
			public void save() throws FeedbackException {
				image.save();
			}
		});
	}

	/** The pages of the logged-in account; none while nobody is logged in. */
	private void createAccountPages(Composite stack) {
		AccountRegistry account;
		try {
			account = AccountRegistry.getInstance();
		} catch (LocationException e) {
			return;
		}
		createProfilePage(stack, account);
		final NotificationPreferencesPageFacade notifications = new NotificationPreferencesPageFacade(account.getFragmentStore(), account);
		Composite page = new Composite(stack, SWT.NONE);
		page.setLayout(new GridLayout(1, false));
		createGroup(page, notifications.getGroupsSection());
		for (SettingBase<?> section : notifications.getFriendsSection().getProperties()) {
			new SettingsEditorPane(page, (NotificationSectionProperty) section);
		}
		addPage(PageKeys.notifications(), page, new PageSave() {
			public void save() throws FeedbackException {
				notifications.save();
			}
		});
		addPage(PageKeys.storage(), new MyStoragePreferencesPagePane(stack,
				new MyStoragePreferencesPageFacade(account, AppHost.getService(BillingService.class))), null);
	}

	/**
	 * The profile page of the session's user, with the e-mail row that connects the user's mail
	 * account; none while the session's profile is not there.
	 */
	private void createProfilePage(Composite stack, AccountRegistry account) {
		Fragment session;
		try {
			session = account.getSession();
		} catch (SessionException e) {
			return;
		}
		if (session == null) return;
		final ProfileFacade profile = new ProfileFacade(session, account);
		ProfilePreferencesPagePane page = new ProfilePreferencesPagePane(stack, profile);
		createGroup(page, profile.getInfoFacade());
		new EmailPane(page, new EmailSetupModel(new EmailAccount(null)));
		addPage(PageKeys.profile(), page, new PageSave() {
			public void save() throws FeedbackException {
				profile.save();
			}
		});
	}

	/**
	 * Shows a group of settings: a check box for a yes/no setting, else its name and a text field.
	 * Saving the page sets each field's text as the setting's value, then saves the group.
	 */
	private void createGroup(Composite page, final PropertyGroup group) {
		Group box = new Group(page, SWT.NONE);
		box.setText(group.title == null ? "" : group.title);
		box.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		box.setLayout(new GridLayout(2, false));
		final List<PageSave> fields = new ArrayList<PageSave>();
		for (final SettingBase<?> setting : group.getProperties()) {
			Object value = setting.getValue();
			if (value instanceof Boolean) {
				final Button check = ButtonFactory.createCheckbox(box, SWT.CHECK);
				check.setText(setting.getName());
				check.setToolTipText(setting.getDescription());
				check.setSelection((Boolean) value);
				check.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
				fields.add(new PageSave() {
					public void save() throws FeedbackException {
						if (check.getSelection() != (Boolean) setting.getValue()) {
							setting.setValue(check.getSelection());
						}
					}
				});
			} else {
				ButtonFactory.createLabel(box, setting.getName()).setToolTipText(setting.getDescription());
				final Text text = ButtonFactory.createText(box, SWT.BORDER);
				final String shown = value == null ? "" : value.toString();
				text.setText(shown);
				text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
				fields.add(new PageSave() {
					public void save() throws FeedbackException {
						if (!text.getText().equals(shown)) {
							setting.setValue(text.getText());
						}
					}
				});
			}
		}
		saves.add(new PageSave() {
			public void save() throws FeedbackException {
				for (PageSave field : fields) {
					field.save();
				}
			}
		});
	}

	/** Saves every page, then writes the settings to their file. */
	@Override
	protected void applyChanges() throws FeedbackException {
		for (PageSave save : saves) {
			save.save();
		}
		AppContext3.getInstance().getSettings().save();
	}
}
