package app.sync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The sync overview: a tree with a row per folder of the account that is synced or backed up
 * (FolderRow) and under it a row per task on that folder (ItemRow). The rows follow their
 * elements; the tree is built anew when the sync manager's task lists change. It is the host of
 * the sync actions, which work on the selected task and folder.
 */
public class SyncOverviewPane extends Composite implements SyncActionHost, SyncListener {

	/** Status icons by index: idle, running, paused, with a problem or never synced. */
	private static final int[] ICON_COLORS = { SWT.COLOR_DARK_GREEN, SWT.COLOR_BLUE, SWT.COLOR_DARK_YELLOW,
			SWT.COLOR_RED };
	private static final int ICON_SIZE = 16;

	private final ActionHost host;
	private final Tree tree;
	private final Map<SyncColumn, Integer> columnValues = new EnumMap<SyncColumn, Integer>(SyncColumn.class);
	private final ImageHandle[] icons = new ImageHandle[ICON_COLORS.length];
	private final Set<SyncBackup> shownTasks = Collections.synchronizedSet(new HashSet<SyncBackup>());
	private volatile boolean rebuildPending;

	public SyncOverviewPane(Composite parent, ActionHost host) {
		super(parent, SWT.NONE);
		this.host = host;
		setLayout(new FillLayout());
		tree = new Tree(this, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
		tree.setHeaderVisible(true);
		for (SyncColumn column : SyncColumn.values()) {
			TreeColumn treeColumn = new TreeColumn(tree, SWT.LEFT);
			treeColumn.setText(Messages3.getString("SyncOverviewPane.column." + column.name()));
			treeColumn.setWidth(column == SyncColumn.NAME || column == SyncColumn.LOCAL_FOLDER ? 200 : 110);
			columnValues.put(column, Integer.valueOf(tree.getColumnCount() - 1));
		}
		for (int i = 0; i < icons.length; i++) {
			icons[i] = new ImageHandle(createStatusIcon(getDisplay(), ICON_COLORS[i]), true);
		}
		final SyncManager3 manager = host.getSession().getTarget();
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (manager != null) {
					manager.getListeners().remove(SyncOverviewPane.this);
				}
				for (ImageHandle icon : icons) {
					icon.dispose();
				}
			}
		});
		if (manager != null) {
			manager.addListener(this);
		}
		// the sync folders' menu; the pane is not the browser, so it offers "show in navigator"
		final ContextMenu menu = new ContextMenu(getShell(), host);
		menu.populate(false);
		tree.addListener(SWT.MenuDetect, e -> {
			menu.setSelection(getSelectedBackup() != null ? (ElementHandler) getSelectedBackup() : getSelectedAccount());
			menu.setFallbackSelection(getSelectedAccount());
			menu.updateActions();
			if (menu.getMenu().getItemCount() > 0) {
				menu.getMenu().setVisible(true);
			}
		});
		rebuild();
	}

	/** A filled circle in the given system colour. */
	private static Image createStatusIcon(Display display, int colorId) {
		Image image = new Image(display, ICON_SIZE, ICON_SIZE);
		GC gc = new GC(image);
		try {
			gc.setBackground(display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			gc.fillRectangle(0, 0, ICON_SIZE, ICON_SIZE);
			Color color = display.getSystemColor(colorId);
			gc.setBackground(color);
			gc.fillOval(3, 3, ICON_SIZE - 6, ICON_SIZE - 6);
		} finally {
			gc.dispose();
		}
		return image;
	}

	public Tree getTree() {
		return tree;
	}

	/** The tree column index of each column shown. */
	public Map<SyncColumn, Integer> getColumnValues() {
		return columnValues;
	}

	public ImageHandle getIcon(int index) {
		return icons[index];
	}

	/** Builds the rows from the sync manager's tasks: a folder row per remote folder, a task row under it. */
	public void rebuild() {
		rebuildPending = false;
		if (tree.isDisposed()) {
			return;
		}
		tree.removeAll();
		shownTasks.clear();
		SyncManager3 manager = host.getSession().getTarget();
		if (manager == null) {
			return;
		}
		List<SyncBackup> tasks = new ArrayList<SyncBackup>(manager.getSyncTasks());
		tasks.addAll(manager.getBackupTasks());
		Map<AccountNode, List<SyncBackup>> byFolder = new LinkedHashMap<AccountNode, List<SyncBackup>>();
		for (SyncBackup task : tasks) {
			AccountNode folder = findFolder(task);
			if (folder == null) {
				continue;
			}
			List<SyncBackup> folderTasks = byFolder.get(folder);
			if (folderTasks == null) {
				folderTasks = new ArrayList<SyncBackup>();
				byFolder.put(folder, folderTasks);
			}
			folderTasks.add(task);
		}
		for (Map.Entry<AccountNode, List<SyncBackup>> entry : byFolder.entrySet()) {
			FolderRow folderRow = new FolderRow(this, entry.getKey(), true);
			for (SyncBackup task : entry.getValue()) {
				new ItemRow(this, folderRow, (ElementHandler) task, true);
				shownTasks.add(task);
			}
			// The folder's columns sum up its tasks, so they are filled once the task rows exist.
			folderRow.run();
			folderRow.getItem().setExpanded(true);
		}
	}

	/** The account's folder at the remote end of the task, or null when it has none. */
	private AccountNode findFolder(SyncBackup task) {
		try {
			Location[] ends = { task.getFirstLocation(), task.getSecondLocation() };
			for (Location end : ends) {
				if (end instanceof RemoteLocation) {
					ElementHandler folder = host.getSession().lookup(((RemoteLocation) end).getFolderKey());
					if (folder instanceof AccountNode) {
						return (AccountNode) folder;
					}
				}
			}
		} catch (ItemException e) {
			// a task whose ends can't be read gets no row
		}
		return null;
	}

	private void scheduleRebuild() {
		if (!rebuildPending && !isDisposed()) {
			rebuildPending = true;
			AppHost.runDelayed(tree, new Runnable() {
				public void run() {
					rebuild();
				}
			}, 200);
		}
	}

	@Override
	public void setSyncTasks(List tasks) {
		scheduleRebuild();
	}

	@Override
	public void setBackupTasks(List tasks) {
		scheduleRebuild();
	}

	@Override
	public void onBackupChanged(SyncBackup backup) {
		if (!shownTasks.contains(backup)) {
			scheduleRebuild();
		}
	}

	@Override
	public void onRefresh() {
		scheduleRebuild();
	}

	/** The task of the selected task row, or null. */
	@Override
	public SyncBackup getSelectedBackup() {
		TreeItem[] selection = tree.getSelection();
		if (selection.length == 1 && selection[0].getData() instanceof ItemRow) {
			return (SyncBackup) ((ItemRow) selection[0].getData()).getElement();
		}
		return null;
	}

	/** The folder of the selected row, or of the selected task row's folder row; null for none. */
	@Override
	public AccountNode getSelectedAccount() {
		TreeItem[] selection = tree.getSelection();
		if (selection.length != 1) {
			return null;
		}
		TreeItem item = selection[0];
		if (item.getData() instanceof ItemRow && item.getParentItem() != null) {
			item = item.getParentItem();
		}
		return item.getData() instanceof FolderRow ? ((FolderRow) item.getData()).getFolder() : null;
	}

	@Override
	public ActionHost getHost() {
		return host;
	}
}
