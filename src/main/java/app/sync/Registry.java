package app.sync;

/**
 * Where code finds the program's services by their class.
 */
public interface Registry {

	/**
	 * The registry of the running host; null until the host has one.
	 */
	static Registry getInstance() {
		return AppHostProvider.getNonWindowedInstance().getRegistry();
	}

	ServiceRegistry getServices();

	default <T> T getService(Class<T> key) {
		return getServices().get(key);
	}
}
