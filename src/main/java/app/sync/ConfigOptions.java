package app.sync;

/**
 * The switch of the advanced thumbnailer.
 */
public class ConfigOptions {

	private volatile boolean enabled;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
