package app.sync;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The program's services, one instance per class.
 */
public class ServiceRegistry implements Registry {

	private final Map<Class<?>, Object> services = new ConcurrentHashMap<Class<?>, Object>();

	/**
	 * Makes the service the one found under the key, replacing an earlier one.
	 */
	public <T> void register(Class<T> key, T service) {
		services.put(key, key.cast(service));
	}

	/**
	 * The service under the key, or null when none is registered.
	 */
	public <T> T get(Class<T> key) {
		return key.cast(services.get(key));
	}

	public <T> T lookup(Class<T> key) {
		return get(key);
	}

	@Override
	public ServiceRegistry getServices() {
		return this;
	}

	/** The scheduler registered here; the shared one when none is. */
	public Scheduler getScheduler() {
		final Scheduler scheduler = get(Scheduler.class);
		return scheduler != null ? scheduler : Scheduler.instance;
	}
}
