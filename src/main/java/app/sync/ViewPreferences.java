package app.sync;

/**
 * The user's choices for how the browser shows items.
 */
public class ViewPreferences {

	/** With decryption on, names are shown decrypted, as on the web. */
	private volatile boolean decryptEnabled;

	public boolean isDecryptEnabled() {
		return decryptEnabled;
	}
}
