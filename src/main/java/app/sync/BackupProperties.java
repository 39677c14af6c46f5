package app.sync;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;

/**
 * The settings of a sync or backup task as its properties dialog shows and edits them: the
 * computer and folder it comes from, when it ran and runs next, how often, and its filters.
 * Saving sends them to the server for the task.
 */
public class BackupProperties implements DialogModel {

	private final SyncBackup task;
	private final ElementKey taskKey;
	private final ClientConfig config;
	private final boolean sync;
	private final String name;
	private final Location source;
	private final Location target;
	private final LocalLocation local;
	private final TimePeriod period;
	private final Calendar lastSync;
	private final FilterSettings filters = new FilterSettings(FilterOptions.defaults());

	public BackupProperties(SyncBackup task, ActionHost host) throws ItemException {
		this.task = task;
		ElementHandler element = (ElementHandler) task;
		taskKey = element.getKey();
		config = element.getRegistry().getFragmentStore().getClientConfig();
		sync = task.getType() != 1;
		name = task.getName();
		source = task.getSourceLocation();
		target = task.getTargetLocation();
		Location localSide = task.getLocalSource();
		local = localSide instanceof LocalLocation ? (LocalLocation) localSide : null;
		period = task.getPeriod();
		lastSync = task.getLastSyncTime();
	}

	/** The name this computer is known by to the tasks it runs. */
	static String thisComputer() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "localhost";
		}
	}

	@Override
	public String getTitle() {
		return Messages3.getString("BackupPropertiesWindow.Title", name);
	}

	@Override
	public String getMessage() {
		return name;
	}

	public boolean isSync() {
		return sync;
	}

	public String getSourceComputer() {
		return local == null || local.getHostName() == null ? "" : local.getHostName();
	}

	public String getSourceName() {
		return local == null ? "" : local.getPath();
	}

	/** A sync whose folder is on another computer, or is gone, can be joined to a folder here. */
	public boolean canReconnect() {
		return local != null && (!thisComputer().equals(local.getHostName()) || !new File(local.getPath()).isDirectory());
	}

	public String getPreviousSync() {
		return lastSync == null ? Messages3.getString("BackupPropertiesWindow.Never") : TimeFormat.formatTime(lastSync.getTimeInMillis());
	}

	/** One period after the last run, or now before the first one. */
	public Calendar getNextSync() {
		Calendar next = Calendar.getInstance();
		if (lastSync != null) next.setTimeInMillis(lastSync.getTimeInMillis() + period.getMillis());
		return next;
	}

	public String[] getIntervalNames() {
		TimePeriod[] periods = TimePeriod.all();
		String[] names = new String[periods.length];
		for (int i = 0; i < periods.length; i++) names[i] = periods[i].getName();
		return names;
	}

	public int getIntervalIndex() {
		return period.ordinal();
	}

	public FilterSettings getFilterSettings() {
		return filters;
	}

	/**
	 * Sends the settings to the server. A changed computer or folder joins the task's local side to
	 * that folder; an interval of -1 (none chosen) keeps the task's period.
	 *
	 * @throws FeedbackException if the server did not take them
	 */
	public void update(String computer, String folder, Calendar nextSync, short intervalIndex) throws FeedbackException {
		TimePeriod newPeriod = intervalIndex < 0 ? period : TimePeriod.all()[intervalIndex];
		Location newSource = source;
		Location newTarget = target;
		if (local != null && (!folder.equals(local.getPath()) || !computer.equals(getSourceComputer()))) {
			LocalLocation moved = new LocalLocation(local.getDevice(), computer, folder);
			if (source == local) newSource = moved;
			else newTarget = moved;
		}
		UpdateTaskRequest request = new UpdateTaskRequest(config, taskKey, newSource, newTarget, newPeriod,
				nextSync.getTimeInMillis(), filters.getEnabled());
		request.execute();
		request.awaitResult();
		// the running task takes its new settings from its element as the server now holds it
		ElementHandler element = (ElementHandler) task;
		try {
			element.onEvent(element.getRegistry().loadElement(taskKey), EventType.CONTENT_CHANGED, null);
		} catch (ItemException e) {
			throw new FeedbackException(e);
		}
	}
}
