package app.sync;

/**
 * Tray entry that pauses the download scheduler, or resumes it when paused, and then publishes
 * DOWNLOAD_STATE_CHANGED so that the tray refreshes.
 */
class PauseResumeAction extends MenuAction {

	private final Scheduler2 scheduler;

	PauseResumeAction(Scheduler2 scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public void onInvoke(ActionSource sender, int type) {
		if (scheduler.isPaused()) {
			scheduler.resume();
		} else {
			scheduler.pause();
		}
		Services.getEventBus().publish(EventTopic.DOWNLOAD_STATE_CHANGED, this.getClass().getSimpleName());
	}

	@Override
	public String getName() {
		// The label names what a click would do.
		if (scheduler.isPaused()) {
			return Messages3.getString("Systray.ResumeDownload");
		}
		return Messages3.getString("Systray.PauseDownload");
	}
}
