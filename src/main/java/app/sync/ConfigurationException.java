package app.sync;

/**
 * A configuration value that can't be used, such as a port the address source doesn't offer.
 */
public class ConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConfigurationException(String message) {
        super(message);
    }
}
