package app.sync;

/**
 * Configuration of a NAS discovery client: the id under which its connections present
 * themselves to the devices.
 */
public interface Config {

	String getClientId();
}
