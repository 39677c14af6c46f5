package app.sync;

/**
 * Connection callback for one request: a reply goes to the request and then to the callback; a
 * reply the request refuses, or a failure, goes to the callback as a failure.
 */
public class Listener2 {

	private final Request request;
	private final ResultCallback callback;

	public Listener2(Request request, ResultCallback callback) {
		this.request = request;
		this.callback = callback;
	}

	public void onReply(Result reply) {
		try {
			request.deliver(reply);
		} catch (RequestException | RuntimeException e) {
			callback.onFailure(new LoadException(reply.getKey(), e));
			return;
		}
		callback.onResult(reply);
	}

	public void onFailure(LoadException error) {
		callback.onFailure(error);
	}
}
