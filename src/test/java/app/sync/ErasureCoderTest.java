package app.sync;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.onionnetworks.util.Buffer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

class ErasureCoderTest {

	private static final int K = 5;
	private static final int N = 9;
	private static final int PACKET = 64;

	@Test
	void anyKOfNPacketsGiveTheBlockBack() {
		Random random = new Random(7);
		for (boolean use8Bit : new boolean[] {true, false}) {
			for (boolean useNative : new boolean[] {true, false}) {
				ErasureCoder coder = new ErasureCoder(K, N, N - K, use8Bit, useNative);
				byte[] block = new byte[K * PACKET];
				random.nextBytes(block);
				byte[][] packets = encode(coder, block);

				List<int[]> keeps = new ArrayList<>();
				keeps.add(new int[] {0, 1, 2, 3, 4});   // parity all dropped
				keeps.add(new int[] {8, 7, 6, 5, 0});   // four source packets dropped, out of order
				keeps.add(new int[] {1, 3, 5, 7, 8});
				for (int t = 0; t < 5; t++) {
					List<Integer> all = new ArrayList<>();
					for (int i = 0; i < N; i++) all.add(i);
					Collections.shuffle(all, random);
					int[] keep = new int[K];
					for (int i = 0; i < K; i++) keep[i] = all.get(i);
					keeps.add(keep);
				}
				for (int[] keep : keeps) {
					ByteBuffer[] bufs = new ByteBuffer[K];
					for (int i = 0; i < K; i++) {
						// a slice with a nonzero position, as fragments arrive inside larger buffers
						ByteBuffer b = ByteBuffer.allocate(PACKET + 3);
						b.position(3);
						b.put(packets[keep[i]]);
						b.position(3);
						bufs[i] = b;
					}
					assertArrayEquals(block, coder.decodeBuffers(keep.clone(), bufs), coder + " " + java.util.Arrays.toString(keep));
				}
			}
		}
	}

	@Test
	void tooFewPacketsFail() {
		ErasureCoder coder = new ErasureCoder(K, N, N - K, false);
		byte[] block = new byte[K * PACKET];
		new Random(3).nextBytes(block);
		byte[][] packets = encode(coder, block);
		byte[] encoded = new byte[(K - 1) * PACKET];
		int[] keep = {8, 2, 6, 5};
		for (int i = 0; i < keep.length; i++) System.arraycopy(packets[keep[i]], 0, encoded, i * PACKET, PACKET);
		assertThrows(IllegalArgumentException.class, () -> coder.decodeBytes(encoded, keep));
	}

	/** All N packets of the block: the K source packets, then the parity packets from the coder. */
	private static byte[][] encode(ErasureCoder coder, byte[] block) {
		byte[][] packets = new byte[N][PACKET];
		Buffer[] source = new Buffer[K];
		for (int i = 0; i < K; i++) {
			System.arraycopy(block, i * PACKET, packets[i], 0, PACKET);
			source[i] = new Buffer(block, i * PACKET, PACKET);
		}
		Buffer[] parity = new Buffer[N - K];
		int[] parityIndices = new int[N - K];
		for (int i = 0; i < N - K; i++) {
			parity[i] = new Buffer(packets[K + i], 0, PACKET);
			parityIndices[i] = K + i;
		}
		coder.encode(source, parity, parityIndices);
		return packets;
	}

}
