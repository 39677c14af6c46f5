package app.sync;

import com.onionnetworks.fec.FECCode;
import com.onionnetworks.fec.Native16Code;
import com.onionnetworks.fec.Native8Code;
import com.onionnetworks.fec.Pure16Code;
import com.onionnetworks.fec.PureCode;
import com.onionnetworks.util.Buffer;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps one FEC coder, preferring the native 8- or 16-bit code and falling back to the pure Java
 * code of the same width.
 */
public class ErasureCoder {

	private static final Logger log = LoggerFactory.getLogger(ErasureCoder.class);

	private FECCode coder;
	private final int dataShards;
	private final int parityShards;

	public ErasureCoder(int dataShards, int totalShards, int parityShards, boolean use8Bit) {
		this(dataShards, totalShards, parityShards, use8Bit, true);
	}

	public ErasureCoder(int dataShards, int totalShards, int parityShards, boolean use8Bit, boolean useNative) {
		assert dataShards > 0;
		assert totalShards > 0;
		assert parityShards > 0;
		// An 8-bit code allows at most 256 shards in total.
		assert !use8Bit || totalShards <= 256;

		this.dataShards = dataShards;
		this.parityShards = parityShards;
		if (useNative) {
			try {
				// A missing or broken native library shows up as a linkage Error rather than an
				// Exception, so these Errors are caught and the pure Java coder is used.
				coder = use8Bit ? new Native8Code(dataShards, totalShards) : new Native16Code(dataShards, totalShards);
			} catch (ExceptionInInitializerError | UnsatisfiedLinkError e) {
				log.info("native library for FEC codes not available");
				// fall back to pure Java implementation below
			} catch (NoClassDefFoundError e) {
				// native tools not available for current platform, use pure Java
			}
		}

		if (coder == null) {
			coder = use8Bit ? new PureCode(dataShards, totalShards) : new Pure16Code(dataShards, totalShards);
		}
		// A nonzero self-check result aborts construction, so an ErasureCoder is never left
		// holding such a coder.
		int checksum = coder.checkMemoryIntegrity();
		if (checksum != 0) {
			log.error("@HIGHPRIO Memory integrity compromised, checksum=" + checksum + "\nMemory: " + coder.getMemoryDifferences(), new RuntimeException(coder.toString()));
			throw new RuntimeException("Memory integrity compromised, checksum=" + checksum);
		}

	}

	/**
	 * Encodes the parity blocks with the given indices from the source blocks.
	 *
	 * @param sourceBlocks
	 *            source blocks of the same length
	 * @param parityBlocks
	 *            destination for the parity blocks
	 * @param parityIndices
	 *            indices of the parity blocks to compute
	 */
	public final void encode(Buffer[] sourceBlocks, Buffer[] parityBlocks, int[] parityIndices) {
		coder.encode(sourceBlocks, parityBlocks, parityIndices);
	}

	public final byte[] decodeBuffers(int[] indexes, ByteBuffer[] srcBufs) {
		assert srcBufs.length >= dataShards : srcBufs.length + ", " + dataShards;
		assert indexes.length == srcBufs.length : indexes.length + ", " + srcBufs.length;

		// Every buffer must have as many bytes remaining as the first. Block i is copied to offset
		// i*length. For example, 3 buffers of 4 bytes give a 12-byte array with block 1 at offset
		// 4.
		int length = srcBufs[0].remaining();
		byte[] encodedData = new byte[length*srcBufs.length];
		for (int i=0; i<srcBufs.length; i++) {
			int pos = i*length;
			assert length == srcBufs[i].remaining() : i + ", " + length + ", " + srcBufs[i].remaining() + ", " + srcBufs[i];
			// mark and reset leave each buffer's position unchanged. The slot is then cleared, so
			// the caller's array loses its references.
			srcBufs[i].mark();
			srcBufs[i].get(encodedData, pos, length);
			srcBufs[i].reset();
			srcBufs[i] = null;
		}
		decodeBytes(encodedData, indexes);

		return encodedData;
	}

	/**
	 * @param encodedData encodedData.length is assumed to be a multiple of indexes.length
	 * @param indexes
	 */
	public final void decodeBytes(byte[] encodedData, int[] indexes) {
		// Integer division. For example, 12 bytes and 3 indexes give 4-byte blocks that all share
		// encodedData, which is why decodeBuffers returns that array after decoding.
		int blockSize = encodedData.length/indexes.length;
		Buffer[] srcbufs = new Buffer[indexes.length];
		for (int i=0; i<srcbufs.length; ++i) {
			srcbufs[i] = new Buffer(encodedData, i*blockSize, blockSize);
		}
		decode(srcbufs, indexes);
	}

	/**
	 * Decodes the given blocks, whose indices are given in <code>sindex</code>.
	 *
	 * @param src
	 *            blocks of the same length
	 */
	public final void decode(Buffer[] src, int[] sindex) {
		coder.decode(src, sindex);
	}

	@Override
	public String toString() {
		return coder.toString();
	}

}
