package app.sync;

import java.io.IOException;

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

	/**
	 * Converts the content of the request's old blob to chunks; only an engine that is a
	 * Converter can.
	 *
	 * @throws IOException if this engine converts nothing, or the content can't be read
	 */
	default ConversionResult convert(ConversionRequest request) throws IOException {
		if (!(this instanceof Converter)) {
			throw new IOException("The engine " + this + " converts no content");
		}
		FileContent content = request.getContent();
		try (ContentInputStream in = new ContentInputStream(content, ReadMode.HINT, request.isPatient())) {
			return new ConversionResult(((Converter) this).convert(in), content.getModificationDate());
		}
	}
}
