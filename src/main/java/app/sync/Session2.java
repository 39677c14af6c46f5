package app.sync;

import java.io.IOException;
import java.net.ConnectException;
import java.nio.ByteBuffer;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeoutException;

/**
 * A signing session: the element whose key signs. In a message it stands at the start and the end
 * of the signed part, written as the key of that element (18 bytes). A copy for a message holds
 * only the key, never a subclass's key material. The logged-in session is one too: made by a
 * login, it signs as the user's element.
 */
public class Session2 {

	/** How long a login waits for the connection to open and for the server's answer, in ms. */
	private static final int LOGIN_TIMEOUT = 30000;

	/** Whether blocked items may be asked to be unblocked. */
	public static volatile boolean unblockAllowed;

	/** When set, blocked items are not kept from access. */
	public static volatile boolean ignoreBlocking;

	private final ElementKey keyId;

	public Session2(ElementKey keyId) {
		this.keyId = keyId;
	}

	/**
	 * Logs in with the credentials over the program's connection to the server (the shared proxy):
	 * waits while the connection is being opened, then asks the server and waits for its answer.
	 * The account that answered becomes the logged-in one: its registry is set as the instance.
	 *
	 * @throws ConnectException if there is no connection to the server or it does not answer
	 * @throws FeedbackException if the server refuses the login
	 */
	public Session2(AppContext3 context, AppRegistry engine, LoginCredentials credentials) throws FeedbackException, IOException {
		this(login(credentials));
		AccountStore account = new AccountStore(keyId, new UserProfile(credentials.getUserName()),
				SharedProxy.getInstance().getClientConfig(), Executors.newCachedThreadPool(new ThreadFactory() {
					@Override
					public Thread newThread(Runnable task) {
						Thread thread = new Thread(task, "account-" + keyId.getIdentifier());
						thread.setDaemon(true);
						return thread;
					}
				}));
		AccountRegistry.setInstance(account.getRepository());
	}

	private static ElementKey login(LoginCredentials credentials) throws FeedbackException, IOException {
		SharedProxy proxy = SharedProxy.getInstance();
		ConnectionStatus status = proxy.getStatus();
		long deadline = Clock.milliTime() + LOGIN_TIMEOUT;
		try {
			while (status.isConnecting() && Clock.milliTime() < deadline) {
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ConnectException("Login interrupted");
		}
		if (!status.isOnline()) {
			throw new ConnectException("No connection to the server (" + status + ")");
		}
		BlockingResult<ElementKey> reply = new BlockingResult<ElementKey>();
		proxy.send(new LoginMessage(credentials.toRequest()), reply);
		try {
			return reply.awaitWithTimeout((int) Math.max(1, deadline - Clock.milliTime()));
		} catch (TimeoutException e) {
			throw new ConnectException("The server did not answer the login of " + credentials.getUserName());
		} catch (IndexException e) {
			throw new FeedbackException("Login failed", e.getMessage(), e);
		}
	}

	/**
	 * The elements of the logged-in account.
	 *
	 * @throws LocationException while the account's registry is not set up
	 */
	public AccountRegistry getRepository() {
		return AccountRegistry.getInstance();
	}

	/** Where changes to elements are told to their views: the account's registry. */
	public AccountRegistry getNotifier() {
		return getRepository();
	}

	/** The program's connection to the storage server. */
	public SharedProxy getServer() {
		return SharedProxy.getInstance();
	}

	/** Where the account's elements are read, as getRepository. */
	public AccountRegistry getElementStore() {
		return getRepository();
	}

	/** The elements of the logged-in account, as getRepository. */
	public AccountRegistry getAccountRegistry() {
		return getRepository();
	}

	/** The account's session, as the panes of a host name it. */
	public AccountRegistry getSession() {
		return getRepository();
	}

	/** The sync manager of the logged-in account; null while it runs none. */
	public SyncManager3 getTarget() {
		return getRepository().getTarget();
	}

	/** The server's company service, over the program's connection to the server. */
	public MigrationTask getTaskQueue() {
		return new MigrationTask(SharedProxy.getInstance());
	}

	/** Where the session's background work runs: the worker threads. */
	public java.util.concurrent.Executor getTaskRunner() {
		return Scheduler.WORKER;
	}

	/** The account's registry, as the device dialogs name it: the fragment store comes from it. */
	public AccountRegistry getAppContext() {
		return getRepository();
	}

	/** Ends the session: the account's registry goes, and with it the session's elements. */
	public void logout() {
		try {
			getRepository().getExecutor().shutdown();
		} catch (LocationException e) {
			// no account was set up
		}
		AccountRegistry.setInstance(null);
	}

	/** The element whose key signs. */
	public ElementKey getKeyId() {
		return keyId;
	}

	public static Session2 read(ByteBuffer buffer) {
		return new Session2(ElementKey.read(buffer));
	}

	public void toBytes(ByteBuffer buffer) {
		keyId.toBytes(buffer);
	}

	/** A marker of the same signing element. */
	public Session2 duplicate() {
		return new Session2(keyId);
	}

	/** The plain session of the same signing element, as requests carry it. */
	public Session2 getBaseSession() {
		return duplicate();
	}

	@Override
	public String toString() {
		return "Session2" + keyId;
	}
}
