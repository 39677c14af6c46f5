package app.sync;

import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks the server, over the program's connection to it, which key a name stands for.
 */
public class LookupService {

	private static final Logger log = LoggerFactory.getLogger(LookupService.class);

	/** How long the server's answer is waited for, in ms. */
	private static final int TIMEOUT = 30000;

	private final SharedProxy proxy;

	public LookupService(SharedProxy proxy) {
		this.proxy = proxy;
	}

	/**
	 * The key the server knows the name by; null when it knows none, when there is no connection
	 * to the server, or when it does not answer in time.
	 */
	public ChildKey lookup(ElementType name) {
		if (!proxy.getStatus().isOnline()) {
			log.info("No connection to the server to look up " + name);
			return null;
		}
		BlockingResult<ChildKey> reply = new BlockingResult<ChildKey>();
		proxy.send(new NameLookupMessage(name), reply);
		try {
			return reply.awaitWithTimeout(TIMEOUT);
		} catch (TimeoutException e) {
			log.info("The server did not answer the lookup of " + name);
		} catch (IndexException e) {
			log.info("The lookup of " + name + " failed: " + e.getMessage());
		}
		return null;
	}
}
