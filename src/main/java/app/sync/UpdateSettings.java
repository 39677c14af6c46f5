package app.sync;

/**
 * How updates are applied.
 */
public class UpdateSettings {

	private volatile boolean restartOnUpdate;

	public boolean isRestartOnUpdate() {
		return restartOnUpdate;
	}

	public void setRestartOnUpdate(boolean restartOnUpdate) {
		this.restartOnUpdate = restartOnUpdate;
	}
}
