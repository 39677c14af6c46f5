package app.sync;

import com.lanladex.presentation.browser.context.RoofDeviceStatusPane;
import com.lanladex.presentation.browser.detailsview.DetailsView;
import com.lanladex.presentation.browser.panes.DetailPane;
import com.lanladex.presentation.browser.panes.misc.FoldersPane;
import com.lanladex.presentation.selector.SelectorItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The main window's file browser on the logged-in session: a selector of the perspectives, the
 * folders pane with the perspective's folder tree (whose root it is), the details view listing
 * the shown folder and the detail pane of the selected row. It is the host the browser's actions,
 * panes and dialogs act in, and its own navigator.
 */
public class BrowserHost extends Composite implements ActionHost, Navigator, ResourceContext, TreeParent,
		FoldersPaneModel, HostView, HostTasks, PathOpener, SettingsPane, SelectionCallback {

	private final String name;
	private final Map<SelectorItem, Perspective> selectors = new HashMap<SelectorItem, Perspective>();
	private final Map<Perspective, ImageHandle> icons = new EnumMap<Perspective, ImageHandle>(Perspective.class);
	private final PaneImages paneImages;
	private final FoldersPane foldersPane;
	private final Tree tree;
	private final Label title;
	private final DetailsView detailsView;
	private final DetailPane detailPane;
	private final ContextMenu contextMenu;
	private final NavigationFooter footer = new NavigationFooter(this);
	private ResourceItem root;
	private ResourceItem location;
	private TreeNode shownNode;
	/** Revision of the shown folder's children when the details view listed them. */
	private int shownRevision;
	private FileNode pendingNode;
	private RoofDevicesPerspective devices;
	private RoofDeviceStatusPane deviceStatus;
	private MenuItem deviceConfigEntry;
	private final List<MenuItem> companyEntries = new ArrayList<MenuItem>();
	private MenuItem manageGroupEntry;

	public BrowserHost(Composite parent, String name) {
		super(parent, SWT.NONE);
		this.name = name;
		this.paneImages = PaneImages.forDisplay(getDisplay());
		setLayout(new GridLayout(1, false));
		Composite selector = new Composite(this, SWT.NONE);
		selector.setLayout(new RowLayout());
		for (Perspective perspective : Perspective.values()) {
			// the devices row is the device library's
			if (perspective != Perspective.MY_ROOF_DEVICES) {
				SelectorItem item = new SelectorItem(selector, perspective.getName());
				item.addListener(SWT.MouseUp, new SelectorItemListener(item, this));
				selectors.put(item, perspective);
				icons.put(perspective, blankIcon(16));
			}
		}
		if (AppHost.getInstance().getDevices() != null) {
			// devices enabled: their row lists the devices discovery finds
			devices = new RoofDevicesPerspective(this);
			SelectorItem item = new SelectorItem(selector, devices.getName());
			item.addListener(SWT.MouseUp, new SelectorItemListener(item, this));
			selectors.put(item, Perspective.MY_ROOF_DEVICES);
			icons.put(Perspective.MY_ROOF_DEVICES, blankIcon(16));
		}
		SashForm sash = new SashForm(this, SWT.HORIZONTAL);
		sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		foldersPane = new FoldersPane(sash, SWT.NONE, this, blankIcon(8), blankIcon(8), blankIcon(8), blankIcon(8));
		foldersPane.setLayout(new FillLayout());
		tree = new Tree(foldersPane, SWT.SINGLE | SWT.BORDER);
		// the painters draw the rows' icons and texts
		tree.addListener(SWT.EraseItem, e -> e.detail &= ~SWT.FOREGROUND);
		tree.addListener(SWT.PaintItem, new FolderItemPainter(foldersPane, this));
		// without devices no row takes a device's colour
		tree.addListener(SWT.PaintItem, devices == null ? new FoldersTextPainter(foldersPane) : new TreeItemTextPainter(foldersPane));
		// the devices row's count badge reaches the devices through the logged-in session
		RoofDevicesCountPainter countPainter = new RoofDevicesCountPainter(foldersPane, this);
		tree.addListener(SWT.PaintItem, e -> {
			if (getClient() != null) {
				countPainter.handleEvent(e);
			}
		});
		tree.addListener(SWT.MouseDown, new DevicePasswordClickListener(foldersPane, this));
		tree.addListener(SWT.MouseDown, new DeviceRegisterClickListener(foldersPane, this));
		foldersPane.addControlListener(new FoldersPaneResizeListener(foldersPane, this));
		tree.addListener(SWT.Expand, e -> {
			if (e.item.getData() instanceof FileTreeItem) {
				((FileTreeItem) e.item.getData()).ensureLoaded();
			}
		});
		tree.addListener(SWT.Selection, e -> {
			if (e.item.getData() instanceof FileTreeItem) {
				showNode(((FileTreeItem) e.item.getData()).getFileNode(), null);
			} else if (e.item.getData() instanceof PerspectiveTreeItem) {
				navigateTo(root);
			}
		});
		contextMenu = new ContextMenu(getShell(), this);
		contextMenu.populate(true);
		tree.addListener(SWT.MenuDetect, e -> showContextMenu());
		Composite right = new Composite(sash, SWT.NONE);
		right.setLayout(new GridLayout(1, false));
		title = new Label(right, SWT.WRAP);
		title.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		detailsView = new DetailsView(right, SWT.NONE);
		detailsView.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		detailPane = new DetailPane(right, SWT.NONE);
		detailPane.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));
		Table table = DetailsView.getTable(detailsView);
		table.addListener(SWT.Selection, e -> detailPane.setView(e.item == null ? null : (AbstractFileView<?>) e.item.getData()));
		table.addListener(SWT.DefaultSelection, e -> {
			if (e.item != null && e.item.getData() instanceof AbstractFileView) {
				((AbstractFileView<?>) e.item.getData()).openSilently(true);
			}
		});
		addFileMenu(table);
		addShortcuts(table);
		sash.setWeights(new int[] { 1, 3 });
		addListener(SWT.Dispose, e -> {
			paneImages.dispose();
			for (ImageHandle icon : icons.values()) {
				icon.dispose();
			}
		});
		showPerspective(Perspective.MY_FILES);
	}

	private ImageHandle blankIcon(int size) {
		return new ImageHandle(new Image(getDisplay(), size, size), true);
	}

	/** The status line of a shown NAS device, above the detail pane; gone when another node is shown. */
	private void showDeviceStatus(TreeNode node) {
		if (deviceStatus != null) {
			deviceStatus.dispose();
			deviceStatus = null;
		}
		if (node instanceof RoofDevice) {
			deviceStatus = new RoofDeviceStatusPane(detailPane.getParent(), (RoofDevice) node);
			deviceStatus.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));
			deviceStatus.moveAbove(detailPane);
		}
	}

	/** Shows the perspective's root: its row in the tree with its folders, its content in the details view. */
	public void showPerspective(Perspective perspective) {
		SessionLoader session;
		try {
			session = AppHost.getMainWindow() == null ? null : AppHost.getMainWindow().getCurrentContext();
		} catch (LocationException e) {
			session = null;
		}
		for (Map.Entry<SelectorItem, Perspective> entry : selectors.entrySet()) {
			SelectorItem.setSelected(entry.getKey(), entry.getValue() == perspective);
			entry.getKey().redraw();
		}
		tree.removeAll();
		TreeItem row = new TreeItem(tree, SWT.NONE);
		row.setText(perspective.getName());
		row.setData(new PerspectiveTreeItem(perspective, icons.get(perspective)));
		root = new PerspectiveRoot(perspective).createItem(session);
		if (perspective == Perspective.MY_ROOF_DEVICES && devices != null) {
			root = devices.createItem(session);
			for (RoofDevice device : devices.getDevices()) {
				new FileTreeItem(this, device, new TreeItem(row, SWT.NONE), perspective, false);
			}
		}
		if (perspective == Perspective.MY_COMPANIES && session != null) {
			// the account's companies are the perspective's rows
			try {
				for (TreeNode company : PerspectiveRoot.companies(session)) {
					new FileTreeItem(this, company, new TreeItem(row, SWT.NONE), perspective, false);
				}
			} catch (ItemException e) {
				report(e);
			}
		}
		addGroupRows(row, perspective, session);
		addContactRows(row, perspective, session);
		if (root.getSource() instanceof TreeNode) {
			for (FileItem3 child : children((TreeNode) root.getSource(), true)) {
				new FileTreeItem(this, child, new TreeItem(row, SWT.NONE), perspective, false);
			}
		}
		row.setExpanded(true);
		navigateTo(root);
	}

	/** The node's children, folders only or all; none when they can't be read. */
	private List<FileItem3> children(TreeNode node, boolean folders) {
		List<FileItem3> list = new ArrayList<FileItem3>();
		try {
			Collections.addAll(list, node.listChildren(getSettingsActive()));
		} catch (ItemException e) {
			report(e);
		}
		if (folders) {
			list = filter(list);
		}
		sort(list);
		return list;
	}

	private boolean getSettingsActive() {
		AccountRegistry session = getSession();
		return session != null && session.getSettings().isActive();
	}

	private void showContextMenu() {
		TreeItem[] selected = tree.getSelection();
		Object data = selected.length == 1 ? selected[0].getData() : null;
		if (showGroupsMenu(data) || showDevicesMenu(data)) {
			return;
		}
		if (showContactsMenu(data)) {
			return;
		}
		contextMenu.setSelection(null);
		contextMenu.setFallbackSelection(null);
		if (data instanceof FileTreeItem && ((FileTreeItem) data).getFileNode() instanceof LinkedFileItem) {
			FileNode node = ((LinkedFileItem) ((FileTreeItem) data).getFileNode()).getNode();
			contextMenu.setSelection(node);
			if (node instanceof AccountNode) {
				contextMenu.setFallbackSelection((AccountNode) node);
			}
		}
		contextMenu.updateActions();
		addDeviceConfigEntry(data);
		addCompanyEntries(data);
		addManageGroupEntry(data);
		if (contextMenu.getMenu().getItemCount() > 0) {
			contextMenu.getMenu().setVisible(true);
		}
	}

	/**
	 * On the Groups row of a logged-in session: a menu whose item, titled as the dialog, opens the
	 * Add Public Group dialog on the account. False for any other row.
	 */
	private boolean showGroupsMenu(Object data) {
		final AccountRegistry session = getSession();
		if (!(data instanceof PerspectiveTreeItem) || ((PerspectiveTreeItem) data).getPerspective() != Perspective.MY_GROUPS
				|| session == null) {
			return false;
		}
		Menu menu = new Menu(getShell(), SWT.POP_UP);
		MenuItem add = new MenuItem(menu, SWT.PUSH);
		add.setText(new AccountGroupModel(session).getTitle());
		add.addListener(SWT.Selection, e -> {
			AddPublicGroupDialog dialog = new AddPublicGroupDialog(getShell(), new AccountGroupModel(session));
			try {
				AddPublicGroupDialog.initializeDialog(dialog);
			} catch (FeedbackException ex) {
				report(ex);
			}
			dialog.open();
			// the Groups row lists the group the dialog made at once
			dialog.getShell().addListener(SWT.Close, x -> refresh());
		});
		addFindGroupsEntry(menu);
		popUp(menu);
		return true;
	}

	/** Shows a row's menu, made anew each time: it is gone once closed (after its item's selection). */
	private void popUp(Menu menu) {
		menu.addListener(SWT.Hide, e -> getDisplay().asyncExec(menu::dispose));
		menu.setVisible(true);
	}

	/** The Groups row menu's entry, titled as the find-groups wizard, that opens the wizard's dialog. */
	private void addFindGroupsEntry(Menu menu) {
		final FindGroupsWizard wizard = new FindGroupsWizard(this);
		MenuItem find = new MenuItem(menu, SWT.PUSH);
		find.setText(wizard.getTitle());
		find.addListener(SWT.Selection, e -> new FindGroupsDialog(getShell(), wizard).open());
	}

	/**
	 * On the Contacts row of a logged-in session: a menu whose item, titled as the Add Friend
	 * dialog, asks for a user's name, finds the user's key by it (the session's SessionManager) and
	 * opens the dialog on that user. False for any other row.
	 */
	private boolean showContactsMenu(Object data) {
		SessionLoader context;
		try {
			context = AppHost.getMainWindow() == null ? null : AppHost.getMainWindow().getCurrentContext();
		} catch (LocationException e) {
			context = null;
		}
		if (!(data instanceof PerspectiveTreeItem) || ((PerspectiveTreeItem) data).getPerspective() != Perspective.MY_CONTACTS
				|| context == null) {
			return false;
		}
		final SessionLoader session = context;
		final String title = Messages3.getString("AddFriendDialogFacade.6");
		Menu menu = new Menu(getShell(), SWT.POP_UP);
		MenuItem add = new MenuItem(menu, SWT.PUSH);
		add.setText(title);
		add.addListener(SWT.Selection, e -> {
			String name = AppHost.getMainWindow().showInput(this, title, Messages3.getString("AddFriendDialogFacade.userName"), "");
			if (name != null && !name.trim().isEmpty()) {
				// the lookup and the user's element may wait for the server
				Scheduler.runAsync(() -> {
					try {
						ChildKey key = session.getUsers().resolve(ElementType.of(name.trim()), true);
						ElementHandler user = key == null ? null : getSession().getNode(key);
						if (!(user instanceof Fragment)) {
							throw new ItemException(Messages3.getString("AddFriendDialogFacade.unknownUser", name.trim()));
						}
						((Fragment) user).ensureLoaded();
						getDisplay().asyncExec(() -> openAddFriend((Fragment) user));
					} catch (ItemException ex) {
						getDisplay().asyncExec(() -> report(ex));
					}
				});
			}
		});
		addFindFriendsEntry(menu);
		popUp(menu);
		return true;
	}

	/** The Contacts row menu's entry, titled as the find-friends dialog, that opens the dialog. */
	private void addFindFriendsEntry(Menu menu) {
		MenuItem find = new MenuItem(menu, SWT.PUSH);
		find.setText(Messages3.getString("FindFriendsDialog.title"));
		find.addListener(SWT.Selection, e -> new FindFriendsDialog(getShell(), this).open());
	}

	/** The Add Friend dialog on the user; the user's own account is refused (ItemException). */
	private void openAddFriend(Fragment user) {
		try {
			new FriendRequestDialog(getShell(), new AddFriendDialog(this, user)).open();
		} catch (ItemException e) {
			report(new ItemException(e, Messages3.getString("Error.AddFriendDialogFacade.ownAccount")));
		}
	}

	/**
	 * On the Devices row: a menu whose item, titled as the wizard, opens the device discovery wizard
	 * on the devices the discovery finds. False for any other row.
	 */
	private boolean showDevicesMenu(Object data) {
		if (!(data instanceof PerspectiveTreeItem) || ((PerspectiveTreeItem) data).getPerspective() != Perspective.MY_ROOF_DEVICES) {
			return false;
		}
		Menu menu = new Menu(getShell(), SWT.POP_UP);
		MenuItem wizard = new MenuItem(menu, SWT.PUSH);
		wizard.setText(Messages3.getString("DeviceDiscoveryWizard.title")); //$NON-NLS-1$
		wizard.addListener(SWT.Selection, e -> new DeviceDiscoveryWizard(getShell(), AppHost.getInstance().getDevices()).open());
		popUp(menu);
		return true;
	}

	/**
	 * The details table's context menu: the file actions that apply to the selected rows (the
	 * account's files), each entry named by its action and running it when chosen. A click on the
	 * header opens the header's own menu (DetailsView's listener, which comes first, sets doit false).
	 */
	private void addFileMenu(final Table table) {
		final Menu menu = new Menu(table);
		table.setMenu(menu);
		table.addListener(SWT.MenuDetect, e -> {
			for (MenuItem item : menu.getItems()) {
				item.dispose();
			}
			if (!e.doit) {
				return;
			}
			List<AbstractFileView> rows = selectedRows(table);
			for (AbstractFileView row : rows) {
				// the file actions act on the account's files; other rows (devices) have none
				if (!(row.getItem() instanceof LinkedFileItem)) {
					e.doit = false;
					return;
				}
			}
			final Selection selection = new Selection(shownFolder(), rows);
			final Shell shell = table.getShell();
			ActionParams params = actionParams(selection, shell);
			for (BaseAction action : new BaseAction[] { new FileUploadAction(), new RemoveBlockAction(),
					new RestoreParentAction(), new UseAsFolderThumbAction(), new FolderSyncAction() }) {
				action.createAction(this, params);
				boolean applies;
				try {
					applies = action.isEnabled();
				} catch (ItemException x) {
					applies = false;
				}
				if (applies) {
					MenuItem item = new MenuItem(menu, SWT.PUSH);
					item.setText(action.getName());
					item.addListener(SWT.Selection, x -> action.execute());
				}
			}
			if (rows.size() == 1) {
				addPropertiesEntry(menu, rows.get(0).getItem());
				addShareEntry(menu, ((LinkedFileItem) rows.get(0).getItem()).getNode());
			}
			addFolderSyncEntry(menu, rows);
			e.doit = menu.getItemCount() > 0;
		});
	}

	/**
	 * Selected rows that are all account folders are synced two-way with local folders, chosen in
	 * the new-synchronizations dialog (under its title); the dialog keeps them as sync folders.
	 */
	private void addFolderSyncEntry(Menu menu, List<AbstractFileView> rows) {
		final List<AccountNode> folders = new ArrayList<AccountNode>();
		for (AbstractFileView row : rows) {
			FileNode node = ((LinkedFileItem) row.getItem()).getNode();
			if (!(node instanceof AccountNode)) {
				return;
			}
			folders.add((AccountNode) node);
		}
		if (!folders.isEmpty()) {
			MenuItem entry = new MenuItem(menu, SWT.PUSH);
			entry.setText(Messages3.getString("NewSynchronizationsFacade.Title"));
			entry.addListener(SWT.Selection, e -> new FolderSyncDialog(new ClientSession(getDisplay()), getShell(),
					new SynchronizationsFacade(folders), folders).open());
		}
	}

	/**
	 * The properties of a single row, under the page's title: the page counts what lies under the
	 * row in the background, and its header tells the counts once they are there. Closing the
	 * dialog ends the count.
	 */
	private void addPropertiesEntry(Menu menu, final FileItem3 row) {
		MenuItem entry = new MenuItem(menu, SWT.PUSH);
		entry.setText(Messages3.getString("PropertiesFacade.ShellTitle"));
		entry.addListener(SWT.Selection, e -> openProperties(row));
	}

	private void openProperties(FileItem3 row) {
		new AbstractDialog<PropertiesPage>(getShell(), new PropertiesPage(row, this)) {
			private Label counts;

			@Override
			protected void createContent(Composite parent, PropertiesPage page) {
				new Label(parent, SWT.NONE).setText(page.getHeader().getTitle());
				counts = new Label(parent, SWT.NONE);
				addCheckEntry(parent, row, page);
				onActivate();
			}

			@Override
			public void onActivate() {
				counts.setText(getModel().getHeader().getSubtitle());
				// laid out with its text also where the shell keeps its size
				counts.getParent().layout(true);
				counts.getShell().pack();
			}

			@Override
			public void onClose() {
				getModel().stop();
			}
		}.open();
	}

	/**
	 * For a folder row, the link (titled as the file check) that checks every file under the folder
	 * (PropertiesPage.createSecurityPage) and shows the check as a page in a window over the dialog.
	 */
	private void addCheckEntry(Composite parent, FileItem3 row, PropertiesPage page) {
		try {
			if (!(row instanceof LinkedFileItem) || !(((LinkedFileItem) row).getAccessor() instanceof NodeContent)) {
				return;
			}
		} catch (ItemException e) {
			return;
		}
		org.eclipse.swt.widgets.Link check = new org.eclipse.swt.widgets.Link(parent, SWT.NONE);
		check.setText("<a>" + Messages3.getString("FileCheck.Title") + "</a>");
		check.addListener(SWT.Selection, e -> {
			try {
				AppHost.getMainWindow().openPage(new Shell(parent.getShell(), SWT.SHELL_TRIM), checkPage(page.createSecurityPage()));
			} catch (ItemException ex) {
				report(ex);
			}
		});
	}

	/**
	 * The check as a page of the main window: its title, header and panel; its view, the check's
	 * listener, shows what the panel gives; the check stops when the page is left.
	 */
	private OverviewLeaf checkPage(final FileChecker checker) {
		return new OverviewLeaf() {
			public ActionHost getFacade() { return BrowserHost.this; }
			public void setActive(boolean active) {
				if (!active) {
					checker.stop();
				}
			}
			public String getTitle() { return checker.getTitle(); }
			public SummaryInfo createSummary() { return checker.createSummary(); }
			public LeafPanel createPanel() { return checker.createPanel(); }
			public java.util.Collection<BackupOverviewItem> getItems() { return Collections.emptyList(); }
			@Override
			public ListenerControl createView(Composite parent) {
				FileCheckView view = new FileCheckView(parent, (FileCheckPanel) createPanel());
				checker.setListener(view);
				view.update();
				return view;
			}
		};
	}

	/**
	 * A single row is shared on the web in the share-on-web dialog, under the dialog's title; its
	 * web share is kept in the row's element.
	 */
	private void addShareEntry(Menu menu, FileNode node) {
		final ShareModel model = new ShareModel(new NodeShare(node));
		MenuItem entry = new MenuItem(menu, SWT.PUSH);
		entry.setText(model.getTitle());
		entry.addListener(SWT.Selection, e -> AppHost.getMainWindow().open(getShell(), model));
	}

	/**
	 * The keys of the shortcut table, pressed on the folders or the files: reload shows the browser
	 * anew, locate finds an item by its key, upload and sync run the rows' actions when they apply.
	 */
	private void addShortcuts(Table table) {
		ShortcutListener listener = new ShortcutListener(new DefaultShortcutKeys(), table);
		table.addListener(SWT.KeyDown, listener);
		tree.addListener(SWT.KeyDown, listener);
	}

	/** A binding of the shortcut table ("@Ctrl+Shift+U") as an SWT accelerator (modifiers | key); 0 for none. */
	static int accelerator(String binding) {
		int accelerator = 0;
		for (String part : binding.replace("@", "").split("\\+")) {
			try {
				accelerator |= part.isEmpty() ? 0 : part.equals("Ctrl") ? SWT.CTRL : part.equals("Shift") ? SWT.SHIFT
						: part.equals("Alt") ? SWT.ALT : part.equals("Delete") ? SWT.DEL
						: part.length() == 1 ? Character.toLowerCase(part.charAt(0)) : SWT.class.getField(part).getInt(null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(binding, e);
			}
		}
		return accelerator;
	}

	/** Runs the browser's actions the shortcut table binds; the reloads it runs are its own. */
	private final class ShortcutListener implements Listener, RefreshOwner {
		private final ShortcutKeys keys;
		private final Table table;

		ShortcutListener(ShortcutKeys keys, Table table) {
			this.keys = keys;
			this.table = table;
		}

		@Override
		public void handleEvent(Event e) {
			int pressed = (e.stateMask & SWT.MODIFIER_MASK) | e.keyCode;
			List<AbstractFileView> rows = selectedRows(table);
			final Selection selection = new Selection(shownFolder(), rows);
			BaseAction action = pressed == accelerator(keys.uploadShortcut()) ? new FileUploadAction()
					: pressed == accelerator(keys.syncShortcut()) ? new FolderSyncAction() : null;
			if (pressed == accelerator(keys.reloadShortcut())) {
				refreshShownFolder();
				new RefreshTask(this, BrowserHost.this).run();
			} else if (pressed == accelerator(keys.locateShortcut())) {
				new FindItemAction().createAction(BrowserHost.this, null).performOn(selection, 0);
			} else if (action != null && !rows.isEmpty() && rows.stream().allMatch(AbstractFileView::isLinkedItem)) {
				// as from the rows' menu, on the account's files only
				action.createAction(BrowserHost.this, actionParams(selection, table.getShell()));
				action.execute();
			} else {
				// the rows' keys act on the rows only when pressed on them, not on the folders' tree
				runNodeKey(pressed, e.widget == table ? rows : new ArrayList<AbstractFileView>());
			}
		}

		/** The rows copied or cut last, put into the shown folder by paste; moved when cut. */
		private FileItem3[] clipped = new FileItem3[0];
		private TransferMode clipMode = TransferMode.COPY;

		/**
		 * The keys whose jobs the nodes do themselves, alike on the account's folders and a device's:
		 * the settings; delete the rows (their folder's attach: the account's go to the recycle bin);
		 * rename a row (its folder stores it under the name asked); a new folder in the shown one (under
		 * the name asked, or the next free one); the parent folder; a row's properties; copy or cut the
		 * rows, then paste them into the shown folder (its transferItems). The folder is listed anew.
		 */
		private void runNodeKey(int pressed, List<AbstractFileView> rows) {
			Shell shell = table.getShell();
			FileItem3[] items = new FileItem3[rows.size()];
			for (int i = 0; i < items.length; i++) {
				items[i] = rows.get(i).getItem();
			}
			TreeNode folder = shownNode;
			try {
				if (pressed == accelerator(keys.settingsShortcut())) {
					AppHost.getMainWindow().openSettings(shell);
					return;
				} else if (pressed == accelerator(keys.parentFolderShortcut()) && folder != null) {
					reveal(folder);
					return;
				} else if (pressed == accelerator(keys.fileInfoShortcut()) && items.length == 1) {
					openProperties(items[0]);
					return;
				} else if ((pressed == accelerator(keys.copyShortcut()) || pressed == accelerator(keys.cutShortcut()))
						&& items.length > 0) {
					clipped = items;
					clipMode = pressed == accelerator(keys.copyShortcut()) ? TransferMode.COPY : TransferMode.MOVE;
					return;
				} else if (pressed == accelerator(keys.deleteShortcut()) && items.length > 0) {
					for (FileItem3 item : items) {
						item.getParent().attach(new ProgressReporter2() {
							public void worked(long work) {
							}

							public void notifyProblem(Throwable problem) {
								report(new ItemException(problem, problem.getMessage()));
							}
						}, item);
					}
				} else if (pressed == accelerator(keys.renameShortcut()) && items.length == 1) {
					String name = AppHost.getMainWindow().askValue(shell, items[0].getDisplayName(), null, items[0].getName());
					items[0].getParent().store(items[0], ElementType.parse(name.trim()));
				} else if (pressed == accelerator(keys.newFolderShortcut()) && folder != null) {
					NewFolderItem made = new NewFolderItem(folder);
					if (!AppHost.getMainWindow().prepareParent(shell, made)) {
						return;
					}
					folder.withChild(made.getEntry());
					// the tree's rows too, as reload reads them
					refresh();
					return;
				} else if (pressed == accelerator(keys.pasteShortcut()) && folder != null && clipped.length > 0) {
					// the nodes take no transfer context
					folder.transferItems(null, clipMode, new NullProgressMonitor(), clipped);
					clipped = clipMode == TransferMode.MOVE ? new FileItem3[0] : clipped;
				} else {
					return;
				}
			} catch (CancelException2 e) {
				return;
			} catch (ItemException | MoveException | ProtocolException3 e) {
				// ProtocolException3: a name that is no valid name (none, on a node that makes no folders)
				report(e);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			show(folder, null);
		}
	}

	/** The details table's selected rows, as the view lists them (its folders or its files). */
	private List<AbstractFileView> selectedRows(Table table) {
		List<AbstractFileView<?>> shown = DetailsView.isFolderView(detailsView) ? DetailsView.getFolders(detailsView)
				: DetailsView.getFiles(detailsView);
		List<AbstractFileView> rows = new ArrayList<AbstractFileView>();
		for (int index : table.getSelectionIndices()) {
			rows.add(shown.get(index));
		}
		return rows;
	}

	/** The rows' action's place: the selection, the shell; chosen from a menu or by a key, with no drop flags. */
	private static ActionParams actionParams(final Selection selection, final Shell shell) {
		return new ActionParams() {
			public Selection getSelection() {
				return selection;
			}

			public Shell getShell() {
				return shell;
			}

			public int getFlags() {
				return SWT.NONE;
			}
		};
	}

	/** The shown folder's children are read again from the server; its views hear when they changed since listed. */
	private void refreshShownFolder() {
		NodeContent folder = shownFolder();
		if (folder != null) {
			folder.refreshChildren(shownRevision);
		}
	}

	/** The account folder the details view lists; null when it lists no folder (a perspective's root). */
	private NodeContent shownFolder() {
		FileNode node = shownNode instanceof LinkedFileItem ? ((LinkedFileItem) shownNode).getNode() : null;
		return node instanceof NodeContent ? (NodeContent) node : null;
	}

	/**
	 * A NAS device's row offers, in the logged-in session, the device's configuration dialog (its
	 * name, password and registration), under the dialog's title.
	 */
	private void addDeviceConfigEntry(Object data) {
		if (deviceConfigEntry != null) {
			deviceConfigEntry.dispose();
			deviceConfigEntry = null;
		}
		final Session2 session = getClient();
		if (session != null && data instanceof FileTreeItem && ((FileTreeItem) data).getFileNode() instanceof RoofDevice) {
			final RoofDevice device = (RoofDevice) ((FileTreeItem) data).getFileNode();
			deviceConfigEntry = new MenuItem(contextMenu.getMenu(), SWT.PUSH);
			deviceConfigEntry.setText(Messages3.getString("RoofConfigureDevice.window.title", device.getTitle()));
			deviceConfigEntry.addListener(SWT.Selection, e -> {
				try {
					new DeviceConfigDialog(session, device, getShell()).showLoading(0);
				} catch (FeedbackException ex) {
					report(ex);
				}
			});
		}
	}

	/**
	 * On a company's row of the Companies perspective, the company's own jobs: migrating it (linking
	 * it to the account and its groups) and the storage its groups use; for an admin of the company
	 * also adding a business group, promoting a member of its groups to admin and demoting another
	 * admin. The changes run in the background; the perspective is shown anew after.
	 */
	private void addCompanyEntries(Object data) {
		for (MenuItem item : companyEntries) {
			item.dispose();
		}
		companyEntries.clear();
		if (!(data instanceof FileTreeItem) || !(((FileTreeItem) data).getFileNode() instanceof LinkedFileItem)
				|| !(((LinkedFileItem) ((FileTreeItem) data).getFileNode()).getNode() instanceof Company)) {
			return;
		}
		Company company = (Company) ((LinkedFileItem) ((FileTreeItem) data).getFileNode()).getNode();
		Menu menu = contextMenu.getMenu();
		companyEntry(menu, SWT.PUSH, Messages3.getString("CompanyMigration.title"), () -> new CompanyMigration(
				company.getRootFolder(), getClient(), company.getChildIds(), getSession().getRootFolder(),
				getClient().getTaskQueue()).perform());
		String storage = Messages3.getString("GroupStorageDetails.title", company.getRootFolder().getName());
		companyEntry(menu, SWT.PUSH, storage, null).addListener(SWT.Selection, e -> new GroupStorageDetailsPage2(getShell(),
				new GroupStorageDetailsPage(getClient(), null, company.getRootFolder())).open());
		ChildKey user = company.getSession().getUserId();
		if (!company.isAdminUser(user)) {
			return;
		}
		companyEntry(menu, SWT.PUSH, Messages3.getString("MCompany.addBusinessGroup"), null).addListener(SWT.Selection, e -> {
			String name = AppHost.getMainWindow().showInput(this, Messages3.getString("MCompany.addBusinessGroup"), null, "");
			if (name != null) {
				runCompanyJob(() -> company.addBusinessGroup(new ItemName(name)));
			}
		});
		try {
			Menu promote = companyMenu(companyEntry(menu, SWT.CASCADE, Messages3.getString("MCompany.promoteToAdmin"), null));
			for (Fragment member : company.getAllMembers()) {
				if (!company.isAdminUser(member.getId())) {
					companyEntry(promote, SWT.PUSH, member.getDisplayName(), () -> company.promoteToAdmin(member).waitForCompletion());
				}
			}
			Menu demote = companyMenu(companyEntry(menu, SWT.CASCADE, Messages3.getString("MCompany.demoteAdmin"), null));
			for (FileEntry admin : company.getAdmins()) {
				if (!admin.getId().equals(user)) {
					Fragment member = (Fragment) admin.resolve();
					companyEntry(demote, SWT.PUSH, member.getDisplayName(), () -> company.demoteAdmin(member).waitForCompletion());
				}
			}
		} catch (ItemException e) {
			report(e);
		}
	}

	/** A job of a company's row, run in the background. */
	private interface CompanyJob {
		void run() throws Exception;
	}

	/** An entry of a company's row's menu, which runs the job if one is given. */
	private MenuItem companyEntry(Menu menu, int style, String text, CompanyJob job) {
		MenuItem item = new MenuItem(menu, style);
		item.setText(text);
		if (job != null) {
			item.addListener(SWT.Selection, e -> runCompanyJob(job));
		}
		if (menu == contextMenu.getMenu()) {
			companyEntries.add(item);
		}
		return item;
	}

	/** The submenu of a cascade entry; it goes with the entry. */
	private static Menu companyMenu(MenuItem item) {
		Menu menu = new Menu(item);
		item.setMenu(menu);
		return menu;
	}

	/** Runs the job in the background; then the perspective is shown anew, or what failed is shown. */
	private void runCompanyJob(CompanyJob job) {
		Scheduler.runAsync(() -> {
			try {
				job.run();
				getDisplay().asyncExec(() -> refresh());
			} catch (Exception e) {
				getDisplay().asyncExec(() -> report(e));
			}
		});
	}

	/** The Groups perspective's rows: the groups of the session's account. */
	private void addGroupRows(TreeItem row, Perspective perspective, SessionLoader session) {
		if (perspective == Perspective.MY_GROUPS && session != null) {
			try {
				for (Container group : session.getRepository().getFragmentStore().getAccounts()) {
					new FileTreeItem(this, LinkedFileItem.forContent(group), new TreeItem(row, SWT.NONE), perspective, false);
				}
			} catch (ItemException e) {
				report(e);
			}
		}
	}

	/** The Contacts perspective's rows: the account's contacts (its friends), as listContacts reads them. */
	private void addContactRows(TreeItem row, Perspective perspective, SessionLoader session) {
		if (perspective == Perspective.MY_CONTACTS && session != null) {
			try {
				// the listing is the account's element's: loaded first
				session.getRepository().getFragmentStore().getRootFragment();
				for (Container contact : session.getRepository().getRootFolder().getChildren()) {
					new FileTreeItem(this, LinkedFileItem.forContent(contact), new TreeItem(row, SWT.NONE), perspective, false);
				}
			} catch (ItemException e) {
				report(e);
			}
		}
	}

	/**
	 * A group's row offers the Manage Group dialog on the group (its roles and access link; for a
	 * group of a company also the company's storage).
	 */
	private void addManageGroupEntry(Object data) {
		if (manageGroupEntry != null) {
			manageGroupEntry.dispose();
			manageGroupEntry = null;
		}
		if (!(data instanceof FileTreeItem) || !(((FileTreeItem) data).getFileNode() instanceof LinkedFileItem)
				|| !(((LinkedFileItem) ((FileTreeItem) data).getFileNode()).getNode() instanceof AdminAccount)) {
			return;
		}
		AdminAccount group = (AdminAccount) ((LinkedFileItem) ((FileTreeItem) data).getFileNode()).getNode();
		String title = Messages3.getString("ManageGroupDialog.title");
		manageGroupEntry = new MenuItem(contextMenu.getMenu(), SWT.PUSH);
		manageGroupEntry.setText(title);
		manageGroupEntry.addListener(SWT.Selection, e -> {
			try {
				Company company = group.getCompany();
				GroupStorageDetailsPage storage = null;
				if (company != null) {
					company.ensureLoaded();
					storage = new GroupStorageDetailsPage(getClient(), null, company.getRootFolder());
				}
				AppHost.getMainWindow().open(getShell(), new ManageGroupModel(title, group.getNameString(),
						new AccountGroupModel(getSession(), group), storage));
			} catch (ItemException ex) {
				report(ex);
			}
		});
	}

	/** Lists the node in the details view: its files, or its folders when it has no files; selects the item. */
	private void show(TreeNode node, TypedElement selection) {
		shownNode = node;
		NodeContent shown = shownFolder();
		shownRevision = shown == null ? 0 : shown.getChildrenRevision();
		List<AbstractFileView<?>> folders = new ArrayList<AbstractFileView<?>>();
		List<AbstractFileView<?>> files = new ArrayList<AbstractFileView<?>>();
		if (node != null) {
			for (FileItem3 child : children(node, false)) {
				boolean folder;
				try {
					folder = child.isDirectoryLike();
				} catch (ItemException e) {
					folder = false;
				}
				(folder ? folders : files).add(folder ? new FileViewItem(this, child, null) : new FileItem(this, child, null));
			}
		}
		title.setText(node == null ? location.getPerspective().getWelcomeMessage() : node.getDisplayName());
		DetailsView.setFolders(detailsView, folders);
		if (!files.isEmpty() || folders.isEmpty()) {
			DetailsView.setFiles(detailsView, files);
		}
		DetailsView.State state = DetailsView.isFolderView(detailsView) ? DetailsView.getFolderState(detailsView)
				: DetailsView.getFileState(detailsView);
		DetailsView.applyState(detailsView, state);
		DetailsView.prepareView(detailsView);
		DetailsView.refreshHeaders(detailsView);
		Table table = DetailsView.getTable(detailsView);
		table.clearAll();
		table.deselectAll();
		detailPane.setView(null);
		showDeviceStatus(node);
		List<AbstractFileView<?>> rows = DetailsView.isFolderView(detailsView) ? folders : files;
		for (int i = 0; selection != null && i < rows.size(); i++) {
			if (selection.equals(rows.get(i).getKey())) {
				table.select(i);
				detailPane.setView(rows.get(i));
			}
		}
		layout(true, true);
	}

	// ActionHost

	/** The logged-in session; null while nothing is logged in. */
	@Override
	public AccountRegistry getSession() {
		try {
			return AccountRegistry.getInstance();
		} catch (LocationException e) {
			return null;
		}
	}

	@Override
	public Session2 getClient() {
		AccountRegistry session = getSession();
		return session == null ? null : session.getCredentials();
	}

	@Override
	public Session2 getShareDialog() {
		return getClient();
	}

	@Override
	public String getHost() {
		return name;
	}

	@Override
	public Object getPane() {
		return this;
	}

	@Override
	public HostView getView() {
		return this;
	}

	@Override
	public HostView getViewer() {
		return this;
	}

	@Override
	public Navigator getNavigator() {
		return this;
	}

	@Override
	public PathOpener getPathOpener() {
		return this;
	}

	@Override
	public HostTasks getTasks() {
		return this;
	}

	/** The new items of the News perspective's root. */
	@Override
	public int getUnreadNewsCount() {
		SessionLoader session;
		try {
			session = AppHost.getMainWindow().getCurrentContext();
		} catch (LocationException e) {
			return 0;
		}
		Source news = new PerspectiveRoot(Perspective.MY_NEWS).createItem(session).getSource();
		int count = 0;
		if (news instanceof TreeNode) {
			for (FileItem3 item : children((TreeNode) news, false)) {
				count += item.isNewItem() ? 1 : 0;
			}
		}
		return count;
	}

	/** Shows the node the last opened path gave. */
	@Override
	public void commit() {
		FileNode node = pendingNode;
		pendingNode = null;
		if (node instanceof NodeContent) {
			showFolder((NodeContent) node);
		} else if (node != null) {
			showFile((NodeContent) node.getContainingFolder(), node);
		}
	}

	/** Shows the perspective and the shown folder anew. */
	@Override
	public void refresh() {
		if (!isDisposed()) {
			TreeNode node = shownNode;
			showPerspective(location.getPerspective());
			if (node != null) {
				show(node, null);
			}
		}
	}

	@Override
	public void report(Exception error) {
		AppHost.getMainWindow().showError(this, error.getMessage());
	}

	// HostView

	/** Shows the orphan files of the view, a line each, in place of the listed folder. */
	@Override
	public void open(OrphanFilesView view) {
		StringBuilder text = new StringBuilder();
		for (BlobUsage usage : view.getOrphans()) {
			text.append(usage).append('\n');
		}
		title.setText(text.toString());
		DetailsView.setFiles(detailsView, new ArrayList<AbstractFileView<?>>());
		DetailsView.refreshView(detailsView);
		layout(true, true);
	}

	// HostTasks

	@Override
	public TaskListener getTaskListener() {
		AccountRegistry session = getSession();
		return session == null || session.getTarget() == null ? null : session.getTarget().getTaskListener();
	}

	@Override
	public TaskListener getListener() {
		return getTaskListener();
	}

	// PathOpener

	/** The node at the path below the user's files; shown by commit. */
	@Override
	public void open(String path) throws FeedbackException, CancelException2 {
		AccountRegistry session = getSession();
		if (session == null) {
			throw new FeedbackException(new LocationException());
		}
		try {
			pendingNode = session.getNode(new NodeRef(path), false);
		} catch (ItemException | CopyException e) {
			throw new FeedbackException(e);
		}
	}

	// SettingsPane

	@Override
	public PaneImages getSettings() {
		return paneImages;
	}

	// SelectionCallback

	@Override
	public void onSelected(SelectorItem item) {
		showPerspective(selectors.get(item));
	}

	// Navigator

	@Override
	public void reveal(TreeNode node) {
		try {
			TreeNode parent = node.getParent();
			show(parent == null ? node : parent, parent == null ? null : node.getKey());
		} catch (ItemException e) {
			report(e);
		}
	}

	@Override
	public void showFolder(NodeContent folder) {
		show(LinkedFileItem.forContent(folder), null);
	}

	@Override
	public void showFile(NodeContent folder, FileNode file) {
		show(LinkedFileItem.forContent(folder), file.getKey());
	}

	/** Takes the page as the footer's model and lists the shown folder again. */
	@Override
	public void navigate(PageModel page) {
		footer.setModel(page);
		show(shownNode, null);
	}

	@Override
	public void navigateTo(ResourceItem location) {
		this.location = location;
		show(location.getSource() instanceof TreeNode ? (TreeNode) location.getSource() : null, null);
	}

	@Override
	public void openNode(TreeNode node, FileItem3 selection, Perspective perspective) {
		if (perspective != null && perspective != location.getPerspective()) {
			showPerspective(perspective);
		}
		show(node, selection == null ? null : selection.getKey());
	}

	@Override
	public void showNode(TreeNode node, FileItem3 selection) {
		show(node, selection == null ? null : selection.getKey());
	}

	// ResourceContext, TreeParent

	@Override
	public ResourceItem getResource() {
		return location;
	}

	@Override
	public ActionHost getActionHost() {
		return this;
	}

	@Override
	public NodeContent getContent() {
		return null;
	}

	/** A folder of the tree changed: listed again when shown, and the detail pane reads its item again. */
	@Override
	public void onItemChanged(AbstractFileView<?> source, EventType type) {
		if (source.getItem().equals(shownNode)) {
			show(shownNode, null);
		}
		getDisplay().asyncExec(new DetailPaneRefresher(detailPane));
	}

	/** The tree shows folders only. */
	@Override
	public List<FileItem3> filter(List<FileItem3> list) {
		List<FileItem3> folders = new ArrayList<FileItem3>();
		for (FileItem3 item : list) {
			try {
				if (item.isDirectoryLike()) {
					folders.add(item);
				}
			} catch (ItemException e) {
				// an item that can't be read is left out
			}
		}
		return folders;
	}

	/** By display name, case ignored. */
	@Override
	public void sort(List<FileItem3> list) {
		list.sort(Comparator.comparing(FileItem3::getDisplayName, Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER)));
	}

	@Override
	public void resetStatus(AbstractFileView<?> source) {
		source.status = ViewStatus.OK;
	}

	@Override
	public long getSizeLimit() {
		return Long.MAX_VALUE;
	}

	@Override
	public boolean canDrop() {
		return false;
	}

	@Override
	public boolean canDelete() {
		return false;
	}

	// FoldersPaneModel

	@Override
	public Tree getTree() {
		return tree;
	}

	/** None: the pane lists its folders only as a tree. */
	@Override
	public Table getTable() {
		return null;
	}

	/** The pane of the selected item's details, as an info panel. */
	public InfoPanel getInfoPanel() {
		return new DetailInfoPanel(detailPane);
	}

	/** The details view of the browser. */
	public DetailsView getDetailsView() {
		return detailsView;
	}
}
