package app.sync;

/**
 * Told when the connection through the shared proxy ends with an error. onShutdown and onError
 * are two names for the same notice: an implementor overrides one of them, and the other passes
 * the notice on to it.
 */
public interface ProxyListener {

	default void onShutdown(ProtocolException3 e) {
		onError(e);
	}

	default void onError(ProtocolException3 e) {
		onShutdown(e);
	}
}
