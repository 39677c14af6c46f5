package app.sync;

/**
 * PKCS#7 block padding: the last block is filled with bytes each holding the pad length.
 */
public class Padding {

	String getPaddingName() {
		// the JDK's name for PKCS#7 padding on 16-byte blocks
		return "PKCS5Padding";
	}
}
