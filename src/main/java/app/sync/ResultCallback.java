package app.sync;

/**
 * Receives the outcome of loading an element: the loaded result, a later result for the same
 * request, or the load failure.
 * <p>
 * The callers give each of the three calls several names: onLoaded, onSuccess and onResult for the
 * loaded result; onUpdate, onCancel and onElement for the later one; onFailure and onError for the
 * failure. An implementation overrides one name of each group, and the other names of that group
 * call it.
 */
public interface ResultCallback {

	default void onLoaded(Result result) {
		onSuccess(result);
	}

	default void onSuccess(Result result) {
		onResult(result);
	}

	default void onResult(Result result) {
		onLoaded(result);
	}

	default void onUpdate(Result result) {
		onCancel(result);
	}

	default void onCancel(Result result) {
		onElement(result);
	}

	default void onElement(Result result) {
		onUpdate(result);
	}

	default void onFailure(LoadException error) {
		onError(error);
	}

	default void onError(LoadException error) {
		onFailure(error);
	}
}
