package app.sync;

/**
 * The engine ProviderFactory gives each new Store.
 */
public class DefaultEngine implements Engine {

	public DefaultEngine() {
	}
}
