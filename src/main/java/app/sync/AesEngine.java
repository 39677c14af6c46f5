package app.sync;

/**
 * The AES block cipher, as the engine under a block cipher mode.
 */
public class AesEngine {

	String getAlgorithmName() {
		return "AES";
	}
}
