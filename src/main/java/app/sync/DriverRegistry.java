package app.sync;

/**
 * Registers the factories that turn stored and received type codes back into objects. Done once,
 * before any database is opened or any message read.
 */
public final class DriverRegistry {

	private static boolean registered;

	private DriverRegistry() {
	}

	public static synchronized void register() {
		if (registered) {
			return;
		}
		registered = true;
		MessageFactory.register();
		MessageFactory2.register();
		MessageFactory3.register();
		TypeRegistry.addFactory(new ExtraMessageFactory());
		TypeRegistry.addFactory(new DirRecordFactory());
	}
}
