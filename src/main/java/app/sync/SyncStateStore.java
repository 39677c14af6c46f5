package app.sync;

/**
 * The state of the session's sync tasks: the registry that holds the tasks and the proxy through
 * which the tasks reach the server.
 */
public class SyncStateStore {

	private final AccountRegistry repository;
	private final ProxyWrapper proxy;

	public SyncStateStore(AccountRegistry repository, ProxyWrapper proxy) {
		this.repository = repository;
		this.proxy = proxy;
	}
}
