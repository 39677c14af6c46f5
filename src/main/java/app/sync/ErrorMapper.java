package app.sync;

/**
 * Turns a failure of a lower layer into the ItemException that the item API reports, with the
 * failure as its cause (a timeout counts as a network error).
 */
public final class ErrorMapper {

	private ErrorMapper() {
	}

	public static ItemException wrap(final Exception e) {
		return new ItemException(e, e.getMessage());
	}

	public static ItemException map(final Exception e) {
		return wrap(e);
	}
}
