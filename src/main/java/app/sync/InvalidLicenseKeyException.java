package app.sync;

/**
 * A text that does not have the form of a licence key.
 */
public class InvalidLicenseKeyException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidLicenseKeyException(String licenseKey) {
		super("invalid licence key: " + licenseKey);
	}
}
