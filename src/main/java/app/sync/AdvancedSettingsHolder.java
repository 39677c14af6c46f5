package app.sync;

import java.io.IOException;

/**
 * The advanced preferences page's model: the option that switches the status server (the local
 * debugging front end that enableStatusServer and disableStatusServer also switch) on or off. The
 * page's toggle sets the option; save writes it to the settings and starts or stops the server.
 */
public class AdvancedSettingsHolder {

	private final StatusServerSettings settings;

	private final Option option;

	public AdvancedSettingsHolder(StatusServerSettings settings) {
		this.settings = settings;
		this.option = new Option(settings.isEnabled());
	}

	public Option getOption() {
		return option;
	}

	/** Where the status server listens while the option is on, as a web address. */
	public String getAddress() {
		return "http://" + settings.getAddress() + ":" + settings.getPort() + "/"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Writes a changed option to the settings, then starts or stops the server to match. */
	public void save() throws FeedbackException {
		if (option.getValue() == settings.isEnabled()) {
			return;
		}
		// The setting follows only a server that did start, so a failed start can be tried again.
		if (option.getValue()) {
			try {
				StatusServer.start(settings.getAddress(), settings.getPort());
			} catch (IOException e) {
				throw new FeedbackException(e);
			}
		} else {
			StatusServer.stop();
		}
		settings.setEnabled(option.getValue());
	}

	/** The yes/no choice the page's toggle edits until the page is saved. */
	public static class Option {

		private boolean value;

		Option(boolean value) {
			this.value = value;
		}

		public boolean getValue() {
			return value;
		}

		public void setValue(boolean value) {
			this.value = value;
		}
	}
}
