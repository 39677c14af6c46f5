package app.sync;

import java.io.File;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.contentobjects.jnotify.JNotifyException;

/**
 * Handler of a link element (type 25): a sync or backup task of the account. Loading, events and
 * listeners are those of every ElementHandler; the task's settings are those of its loaded
 * TaskRecord, and its worker runs in a TaskHolder from the manager's first start on.
 */
public class LinkAccessor extends ElementHandler implements SyncBackup {

	private final Map<NodeListener, ElementListener> attached = new ConcurrentHashMap<NodeListener, ElementListener>();

	// guarded by this
	private TaskHolder holder;
	private volatile SyncManager3 manager;
	private TaskFolderWatch watch;
	private TaskFolderPoll poll;
	private volatile boolean paused;

	public LinkAccessor(AccountRegistry registry, ElementKey key) {
		super(registry, key);
	}

	/** The task's settings; waits for the element to load. */
	private TaskRecord record() throws ItemException {
		ensureLoaded();
		Result result = getResult();
		if (!(result instanceof TaskRecord)) throw new ItemException("Element " + getKey() + " is not a task");
		return (TaskRecord) result;
	}

	private synchronized TaskFolderWatch watch() {
		return watch;
	}

	private synchronized TaskHolder holder() {
		return holder;
	}

	@Override
	public byte getType() throws ItemException {
		return record().kind;
	}

	@Override
	public byte getDirection() throws ItemException {
		return record().direction;
	}

	@Override
	public String getName() throws ItemException {
		return record().taskName;
	}

	public String getNameString() throws ItemException {
		return getName();
	}

	@Override
	public String getBackupName() throws ItemException {
		return getName();
	}

	@Override
	public String getTaskName() throws ItemException {
		return getName();
	}

	@Override
	public String getJobName() throws ItemException {
		return getName();
	}

	/** Stays the same across runs and renames: it is made from the element's id. */
	@Override
	public String getLoggerName() {
		return "com.lanladex.service.user.sync.log.task" + getId().getId();
	}

	@Override
	public Location getSourceLocation() throws ItemException {
		return record().source;
	}

	@Override
	public Location getTargetLocation() throws ItemException {
		return record().target;
	}

	@Override
	public Location getFirstLocation() throws ItemException {
		return getSourceLocation();
	}

	@Override
	public Location getSecondLocation() throws ItemException {
		return getTargetLocation();
	}

	/** The location on this side: the one that is not an account folder. */
	@Override
	public Location getLocalSource() throws ItemException {
		TaskRecord r = record();
		return r.source instanceof RemoteLocation ? r.target : r.source;
	}

	/** The location on the server's side when there is one, else the target. */
	@Override
	public Location getRemoteSource() throws ItemException {
		TaskRecord r = record();
		return r.source instanceof RemoteLocation ? r.source : r.target;
	}

	@Override
	public TimePeriod getPeriod() throws ItemException {
		return record().period;
	}

	@Override
	public boolean isEnabled() throws ItemException {
		return record().enabled;
	}

	/** Its worker was started and is not paused or stopped. */
	@Override
	public boolean isActive() {
		TaskHolder h = holder();
		return h != null && h.isStarted();
	}

	@Override
	public boolean isPaused() {
		return paused;
	}

	/** A pass is under way: the first one is not done yet, or the executor works on the task. */
	@Override
	public boolean isRunning() {
		TaskHolder h = holder();
		return h != null && h.isStarted() && (!h.isReady() || !h.getStateName().isEmpty());
	}

	@Override
	public Throwable getProblem() {
		TaskHolder h = holder();
		return h == null ? null : h.getProblem();
	}

	@Override
	public Calendar getLastSyncTime() throws ItemException {
		long last = record().lastSync;
		if (last == 0) return null;
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(last);
		return time;
	}

	/** What lies in the task's account folder, or in its local folder when it has none. */
	@Override
	public FolderStats getStatistics() throws ItemException {
		Location remote = getRemoteSource();
		if (remote instanceof RemoteLocation) {
			ElementHandler folder = getRegistry().load(((RemoteLocation) remote).getFolderKey());
			if (folder instanceof NodeContent) return ((NodeContent) folder).getFolderStats();
		}
		long[] countAndSize = new long[2];
		Location local = getLocalSource();
		if (local instanceof LocalLocation) count(new File(((LocalLocation) local).getPath()), countAndSize);
		return new FolderStats(countAndSize[0], countAndSize[1]);
	}

	private static void count(File dir, long[] countAndSize) {
		File[] files = dir.listFiles();
		if (files == null) return;
		for (File f : files) {
			countAndSize[0]++;
			if (f.isDirectory()) count(f, countAndSize);
			else countAndSize[1] += f.length();
		}
	}

	/** The task as its removal checks it: its element's key. */
	public ElementKey getItemId() {
		return getKey();
	}

	/** Changes with every change of the task: the version of its loaded element. */
	public Integer getHash() {
		Result result = getResult();
		return result == null ? null : result.getVersion();
	}

	/** Changes the task on the server while it is still as it is now. */
	public TaskClient getClient() {
		return new TaskClient(getRegistry());
	}

	public FolderStats getStats() throws ItemException {
		return getStatistics();
	}

	/** The executor's action on the task, the target's name and whether a pass runs. */
	@Override
	public String[] getStatusStrings() {
		TaskHolder h = holder();
		String target;
		try {
			Location t = getTargetLocation();
			target = t instanceof LocalLocation ? ((LocalLocation) t).getPath() : getName();
		} catch (ItemException e) {
			target = "";
		}
		return new String[] { h == null ? "" : h.getStateName(), target == null ? "" : target, String.valueOf(isRunning()) };
	}

	@Override
	public TaskStatus getProgress() {
		TaskHolder h = holder();
		return h == null ? null : h.getInfo();
	}

	@Override
	public void start(byte type, boolean paused, SyncManager3 manager, TaskEnvironment environment, TaskListener listener) {
		TaskHolder h;
		synchronized (this) {
			this.manager = manager;
			if (holder == null) holder = new TaskHolder(this, type, manager, environment, listener);
			h = holder;
		}
		this.paused = paused;
		if (!paused) {
			h.start();
			watchLocalFolder(manager);
			pollRemoteFolder(manager);
		}
	}

	/** Changes the server reports in the task's remote folder bring its next pass forward. */
	private void pollRemoteFolder(SyncManager3 manager) {
		try {
			Location remote = getRemoteSource();
			synchronized (this) {
				if (poll != null || !(remote instanceof RemoteLocation)) return;
			}
			ElementHandler folder = getRegistry().load(((RemoteLocation) remote).getFolderKey());
			folder.ensureLoaded();
			if (!(folder instanceof NodeContent)) return;
			TaskFolderPoll started = new TaskFolderPoll(this, (NodeContent) folder, manager.getPolls());
			synchronized (this) {
				if (poll == null && holder != null) {
					poll = started;
					return;
				}
			}
			started.dispose();
		} catch (ItemException | LoadException e) {
			// without polls the task still runs once each period
		}
	}

	/** Changes in the task's local folder bring its next pass forward. */
	private void watchLocalFolder(SyncManager3 manager) {
		try {
			Location local = getLocalSource();
			synchronized (this) {
				if (watch != null || !(local instanceof LocalLocation)) return;
				watch = new TaskFolderWatch(this, new File(((LocalLocation) local).getPath()), manager.getWatcher());
			}
		} catch (ItemException | JNotifyException e) {
			// without a watch the task still runs once each period
		}
	}

	/**
	 * Brings the next pass forward to now.
	 *
	 * @throws ItemException when the task's worker was never started
	 */
	@Override
	public void start() throws ItemException {
		TaskHolder h = holder();
		if (h == null || !h.isStarted()) throw new ItemException("Task " + getKey() + " is not running");
		h.refresh();
	}

	@Override
	public void pause() {
		paused = true;
		TaskHolder h = holder();
		if (h != null) h.stop();
		TaskFolderWatch w = watch();
		if (w != null) w.pause();
	}

	@Override
	public void resume() {
		paused = false;
		TaskHolder h = holder();
		if (h == null) return;
		h.start();
		TaskFolderWatch w = watch();
		if (w != null) w.resume();
		else watchLocalFolder(manager);
		pollRemoteFolder(manager);
	}

	/** Ends the worker; the next scan that finds the task starts a new one. */
	@Override
	public void stop() {
		TaskHolder h;
		TaskFolderWatch w;
		TaskFolderPoll p;
		synchronized (this) {
			h = holder;
			holder = null;
			w = watch;
			watch = null;
			p = poll;
			poll = null;
		}
		if (h != null) h.stop();
		if (w != null) w.dispose();
		if (p != null) p.dispose();
	}

	@Override
	public void attach(NodeListener listener) {
		ElementListener relay = listener::onEvent;
		if (attached.putIfAbsent(listener, relay) == null) getListeners().add(relay);
	}

	@Override
	public void detach(NodeListener listener) {
		ElementListener relay = attached.remove(listener);
		if (relay != null) getListeners().remove(relay);
	}

	/** Removes the task on the server and stops it here. */
	@Override
	public Commiter getCommitter() {
		return removal(getKey());
	}

	/** Removes the task for the account that the node lies in. */
	@Override
	public Commiter getCommitterFor(TreeNode node) {
		if (node instanceof LinkedFileItem && ((LinkedFileItem) node).getNode() != null)
			return getOps(((LinkedFileItem) node).getNode().getKey().getRoot());
		return getCommitter();
	}

	/** Removes the task as the account sees it: the task's element under that account. */
	@Override
	public Commiter getOps(ChildKey accountId) {
		return removal(new ElementKey(accountId, getId()));
	}

	private Commiter removal(final ElementKey taskKey) {
		return new Commiter() {
			@Override
			public void commit(CommitMode mode) {
				new RemoveTaskRequest(getRegistry().getFragmentStore().getClientConfig(), taskKey).execute();
				stop();
				SyncManager3 m;
				synchronized (LinkAccessor.this) {
					m = manager;
				}
				if (m != null) m.rescheduleTimer();
			}
		};
	}
}
