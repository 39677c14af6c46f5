package app.sync;

/**
 * What a NAS device gets from the discovery client that made it: the application context, the
 * client's configuration and its scheduler.
 */
public interface DiscoveryContext {

	ApplicationContext getContext();

	Config getConfig();

	Scheduler getState();

	/** The application context; the devices' name for getContext. */
	default ApplicationContext getAppContext() {
		return getContext();
	}
}
