/*
 * Opens a user store on the given database file, with a periodic task over it and a type key cache
 * on top. When not blocking, resolve looks a type up remotely. When blocking, it tries the cache
 * and goes remote only if the type isn't in the pending set. Any null result puts the type in
 * pending; any other result is cached under the type's name.
 */
package app.sync;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionManager {

	private final MemoryStore storage;

	private final LookupService lookupService;

	private final TypeKeyCache cache;

	private static final Logger log = LoggerFactory
			.getLogger(SessionManager.class);

	public SessionManager(Scheduler scheduler, CacheConfig cacheConfig,
			File database) {
		this.storage = new MemoryStore(new LoggerAdapter(), database, "Users",
				false);
		new PeriodicTask(scheduler, storage);
		this.lookupService = new LookupService(SharedProxy.getInstance());
		this.cache = new TypeKeyCache(storage, cacheConfig);
	}

	public Session openSession() {
		return new Session(storage, (byte) 7);
	}

	private RotatingSet<ElementType> pending = new RotatingSet<ElementType>(
			60 * 1000, 100);

	public ChildKey resolve(ElementType elementType, boolean blocking) {
		ChildKey result;
		if (!blocking) {
			result = lookupRemote(elementType);
		} else {
			result = cache.get(elementType.getName());
			if (result == null) {
				// A type still pending gives null here without a remote call.
				result = (!pending.contains(elementType)) ? lookupRemote(elementType)
						: null;
			}
		}

		if (result == null) {
			pending.add(elementType);
		} else {
			cache.put(elementType.getName(), result);
		}

		return result;
	}

	private ChildKey lookupRemote(ElementType elementType) {
		ChildKey result;
		log.info("Looking up " + elementType);
		result = getLookupService().lookup(elementType);
		return result;
	}

	public TypeKeyCache getCache() {
		return cache;
	}

	public LookupService getLookupService() {
		return lookupService;
	}

	public void dispose() {
		storage.close();
	}
}
