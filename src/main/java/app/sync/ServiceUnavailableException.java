package app.sync;

/**
 * The service cannot be reached or answer at the moment.
 */
public class ServiceUnavailableException extends FeedbackException {

	public ServiceUnavailableException(String message) {
		super(message);
	}
}
