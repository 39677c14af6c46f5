package app.sync;

/**
 * Helper object held by {@link ServiceType#helper}.
 */
public class ServiceTypeHelper {
}
