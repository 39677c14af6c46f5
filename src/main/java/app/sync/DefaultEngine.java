package app.sync;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * The engine ProviderFactory gives each new Store, and the one the file system service builds for
 * the logged-in account: it moves blobs through the shared proxy, with the blob options' traffic
 * limits, the blob cache, the account's signing session and the network's proxy settings, and
 * runs its work on the executor. It converts content by cutting it into chunks between the
 * options' blob sizes and storing them through the proxy.
 */
public class DefaultEngine implements Engine, Converter {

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

	private final BlobSink sink;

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
		this.sink = new BlobSink(options, (SenderContext) proxy, cache);
	}

	/** @throws IOException if the options give no blob sizes, a chunk was not stored, or the engine was disposed */
	@Override
	public ContentOutput convert(InputStream content) throws IOException {
		return sink.convert(content);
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
		sink.dispose();
	}

	@Override
	public synchronized String toString() {
		return "DefaultEngine[" + (serverAddress == null ? "no server" : serverAddress) + ", "
				+ state.name().toLowerCase() + "]";
	}
}
