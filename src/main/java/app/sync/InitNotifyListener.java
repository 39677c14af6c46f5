package app.sync;

/**
 * A File item listener that removes itself once the device reports it is
 * initialized, and then notifies the task's listeners.
 */
class InitNotifyListener implements FileItemListener {
	final BackgroundTask task;

	InitNotifyListener(final BackgroundTask task) {
		this.task = task;
	}

	@Override
	public void onEvent(final FileItem3 item, final EventType event, final Object data) {
		if (item instanceof RoofDevice && ((RoofDevice) item).isInitialized()) {
			// Removed before notifying, so the task is notified at most once per registration.
			item.removeListener(this);
			task.notifyListeners();
		}
	}
}
