package app.sync;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A block cipher mode fed with data of any length. Whole blocks are processed as they fill up; the
 * rest is held until more data comes. Without padding, a chain runs on across calls to processBytes.
 */
public class BufferedBlockCipher {
	private final CbcBlockCipher mode;
	private final String padding;
	private Cipher cipher;
	private int buffered;

	public BufferedBlockCipher(CbcBlockCipher mode) {
		this(mode, "NoPadding");
	}

	BufferedBlockCipher(CbcBlockCipher mode, String padding) {
		this.mode = mode;
		this.padding = padding;
	}

	public void init(boolean forEncryption, ParametersWithIV params) {
		try {
			cipher = Cipher.getInstance(mode.getTransformation() + "/" + padding);
			cipher.init(forEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
					new SecretKeySpec(params.getKey().getKey(), "AES"), new IvParameterSpec(params.getIV()));
			buffered = 0;
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("Cannot set up cipher", e);
		}
	}

	/** The number of bytes processBytes gives out for len more bytes of input. */
	public int outputSize(int len) {
		int total = buffered + len;
		int blockSize = cipher.getBlockSize();
		return total - total % blockSize;
	}

	public int processBytes(byte[] in, int inOff, int len, byte[] out, int outOff) {
		try {
			int written = cipher.update(in, inOff, len, out, outOff);
			buffered += len - written;
			return written;
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("Output buffer too short", e);
		}
	}

	/** Processes what is held back (with padding where there is one) and resets the cipher. */
	public int doFinal(byte[] out, int outOff) {
		try {
			int written = cipher.doFinal(out, outOff);
			buffered = 0;
			return written;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Cannot finish cipher", e);
		}
	}
}
