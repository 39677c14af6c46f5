package app.sync;

/**
 * The service refused the request.
 */
public class ServiceDeniedException extends FeedbackException {

	public ServiceDeniedException(String message) {
		super(message);
	}
}
