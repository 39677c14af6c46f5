package app.sync;

import java.util.concurrent.Executor;

/**
 * The engine ProviderFactory gives each new Store, and the one the file system service builds for
 * the logged-in account: it moves blobs through the shared proxy, with the blob options' traffic
 * limits, the blob cache, the account's signing session and the network's proxy settings, and
 * runs its work on the executor.
 */
public class DefaultEngine implements Engine {

	private enum State {
		NEW, RUNNING, DISPOSED
	}

	private final BlobOptions options;

	private final ProxyListener proxy;

	private final BlobCache cache;

	private final Session2 credentials;

	private final ProxySettings networkOptions;

	private final Executor executor;

	private final RateLimiter rateLimiter;

	private State state = State.NEW;

	private ServerAddress serverAddress;

	private Router router;

	/** An engine of its own, with the default options and no connection of its own. */
	public DefaultEngine() {
		this(new BlobOptions(), null, null, null, null, Scheduler.instance);
	}

	public DefaultEngine(BlobOptions options, ProxyListener proxy, BlobCache cache, Session2 credentials,
			ProxySettings networkOptions, Executor executor) {
		this.options = options;
		this.proxy = proxy;
		this.cache = cache;
		this.credentials = credentials;
		this.networkOptions = networkOptions;
		this.executor = executor;
		this.rateLimiter = new RateLimiter(options);
	}

	@Override
	public synchronized void initialize() {
		if (state == State.NEW) {
			state = State.RUNNING;
		}
	}

	@Override
	public synchronized void setServerAddress(ServerAddress address) {
		this.serverAddress = address;
	}

	@Override
	public RateLimiter getRateLimiter() {
		return rateLimiter;
	}

	@Override
	public synchronized void setRouter(Router router) {
		if (state == State.DISPOSED) {
			return;
		}
		this.router = router;
	}

	@Override
	public synchronized void dispose() {
		state = State.DISPOSED;
		router = null;
	}

	@Override
	public synchronized String toString() {
		return "DefaultEngine[" + (serverAddress == null ? "no server" : serverAddress) + ", "
				+ state.name().toLowerCase() + "]";
	}
}
