package app.sync;

/**
 * Cipher block chaining over a block engine.
 */
public class CbcBlockCipher {
	private final AesEngine engine;

	public CbcBlockCipher(AesEngine engine) {
		this.engine = engine;
	}

	String getTransformation() {
		return engine.getAlgorithmName() + "/CBC";
	}
}
