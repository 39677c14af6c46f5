package app.sync;

/**
 * A buffered block cipher that pads the last block on doFinal.
 */
public class PaddedBufferedBlockCipher extends BufferedBlockCipher {

	public PaddedBufferedBlockCipher(CbcBlockCipher mode, Padding padding) {
		super(mode, padding.getPaddingName());
	}
}
