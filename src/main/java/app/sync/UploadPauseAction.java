/*
 * Tray menu action that toggles the upload channel pool between paused and resumed and then
 * publishes UPLOAD_STATE_CHANGED. Its label names the action the next click would take.
 */
package app.sync;

class UploadPauseAction extends MenuAction {
	private final ChannelPool channelPool;

	UploadPauseAction(ChannelPool scheduler) {
		this.channelPool = scheduler;
	}

	@Override
	public void onInvoke(ActionSource sender, int type) {
		if (channelPool.isPaused()) {
			channelPool.resume();
		} else {
			channelPool.pause();
		}
		Services.getEventBus().publish(EventTopic.UPLOAD_STATE_CHANGED, this
				.getClass().getSimpleName());
	}

	@Override
	public String getName() {
		if (channelPool.isPaused()) {
			return Messages3
					.getString("Systray.ResumeUpload");
		} else {
			return Messages3
					.getString("Systray.PauseUpload");
		}
	}

}
