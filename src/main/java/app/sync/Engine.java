package app.sync;

/**
 * The transfer engine a Store works on.
 */
public interface Engine {

	/** Sets the engine going; called once, before any other use. */
	void initialize();

	/** The server the engine's transfers go to. */
	void setServerAddress(ServerAddress address);

	/** Throttles and pauses the engine's transfers by the traffic limits. */
	RateLimiter getRateLimiter();

	/** The router the engine adds its transfers to, under the elements they work on. */
	void setRouter(Router router);

	/** Ends the engine for good; its transfers are no longer routed. */
	void dispose();
}
