// Stand-in for com.onionnetworks.fec.FECCode of the onionnetworks FEC library (not served by any registry).
package com.onionnetworks.fec;

import com.onionnetworks.util.Buffer;

import java.util.Arrays;

/**
 * A systematic (n, k) erasure code: packets 0..k-1 are the source packets themselves, packets
 * k..n-1 are repair packets, and any k distinct packets give back the k source packets. Packet r
 * is row r of V * inverse(V top), where V is the n x k Vandermonde matrix over GF(2^bits) of the
 * points 0..n-1, so any k rows can be inverted. A packet is a run of symbols of bits/8 bytes
 * (big-endian for 16 bits).
 */
public abstract class FECCode {

	private static final Field[] FIELDS = new Field[17];

	protected final int k;
	protected final int n;
	private final Field field;
	/** Inverse of the top k x k rows of the Vandermonde matrix. */
	private final int[][] topInverse;

	protected FECCode(int k, int n, int bits) {
		if (k < 1 || k > n || n > 1 << bits) {
			throw new IllegalArgumentException("need 0 < k <= n <= " + (1 << bits) + ": k=" + k + ", n=" + n);
		}
		this.k = k;
		this.n = n;
		this.field = field(bits);
		this.topInverse = topInverse(field, k);
	}

	/**
	 * Writes packet <code>index[i]</code> into <code>repair[i]</code>, from the k source packets
	 * in <code>src</code> (all of one length).
	 */
	public void encode(Buffer[] src, Buffer[] repair, int[] index) {
		int len = packetLength(src[0]);
		for (int i = 0; i < repair.length; i++) {
			Buffer dst = repair[i];
			if (index[i] < k && index[i] >= 0) {
				Buffer s = src[index[i]];
				System.arraycopy(s.b, s.off, dst.b, dst.off, len);
				continue;
			}
			int[] row = codeRow(index[i]);
			Arrays.fill(dst.b, dst.off, dst.off + len, (byte) 0);
			for (int j = 0; j < k; j++) {
				field.mulAdd(row[j], src[j].b, src[j].off, dst.b, dst.off, len);
			}
		}
	}

	/**
	 * Decodes in place: the first k of <code>pkts</code> hold packets <code>index[i]</code> (any k
	 * distinct packets of the code); afterwards <code>pkts[i]</code> holds source packet i and
	 * <code>index[i]</code> is i.
	 */
	public void decode(Buffer[] pkts, int[] index) {
		if (pkts.length < k || index.length < k) {
			throw new IllegalArgumentException(k + " packets needed to decode, " + Math.min(pkts.length, index.length) + " given");
		}
		int len = packetLength(pkts[0]);
		int[][] rows = new int[k][];
		byte[][] received = new byte[k][];
		for (int i = 0; i < k; i++) {
			rows[i] = codeRow(index[i]);
			received[i] = Arrays.copyOfRange(pkts[i].b, pkts[i].off, pkts[i].off + len);
		}
		int[][] inverse = invert(field, rows);
		if (inverse == null) {
			throw new IllegalArgumentException("packets " + Arrays.toString(Arrays.copyOf(index, k)) + " are not " + k + " distinct packets");
		}
		for (int j = 0; j < k; j++) {
			Buffer dst = pkts[j];
			Arrays.fill(dst.b, dst.off, dst.off + len, (byte) 0);
			for (int i = 0; i < k; i++) {
				field.mulAdd(inverse[j][i], received[i], 0, dst.b, dst.off, len);
			}
			index[j] = j;
		}
	}

	/**
	 * Recomputes the field tables and the code matrix and counts the entries that differ from the
	 * ones held in memory; 0 means they are intact.
	 */
	public int checkMemoryIntegrity() {
		return differences(null);
	}

	/** Describes the entries that {@link #checkMemoryIntegrity()} finds changed. */
	public String getMemoryDifferences() {
		StringBuilder out = new StringBuilder();
		int count = differences(out);
		return count + " entries differ" + out;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[k=" + k + ", n=" + n + ", GF(2^" + field.bits + ")]";
	}

	private int differences(StringBuilder out) {
		Field fresh = new Field(field.bits);
		int count = compare("exp", field.exp, fresh.exp, 0, out);
		count += compare("log", field.log, fresh.log, count, out);
		int[][] expected = topInverse(fresh, k);
		for (int i = 0; i < k; i++) {
			count += compare("topInverse[" + i + "]", topInverse[i], expected[i], count, out);
		}
		return count;
	}

	private static int compare(String name, int[] held, int[] expected, int before, StringBuilder out) {
		int count = 0;
		for (int i = 0; i < expected.length; i++) {
			if (held[i] != expected[i]) {
				if (out != null && before + count < 20) {
					out.append("\n").append(name).append("[").append(i).append("]: ").append(held[i]).append(", expected ").append(expected[i]);
				}
				count++;
			}
		}
		return count;
	}

	private int packetLength(Buffer first) {
		if (first.len % field.symbolBytes != 0) {
			throw new IllegalArgumentException("packet length " + first.len + " is not a multiple of " + field.symbolBytes);
		}
		return first.len;
	}

	/** Row r of the systematic code matrix: the coefficients of packet r over the source packets. */
	private int[] codeRow(int r) {
		if (r < 0 || r >= n) {
			throw new IllegalArgumentException("packet index " + r + " outside 0.." + (n - 1));
		}
		int[] row = new int[k];
		if (r < k) {
			row[r] = 1;
			return row;
		}
		int[] v = vandermondeRow(field, r, k);
		for (int j = 0; j < k; j++) {
			int sum = 0;
			for (int i = 0; i < k; i++) {
				sum ^= field.mul(v[i], topInverse[i][j]);
			}
			row[j] = sum;
		}
		return row;
	}

	private static int[] vandermondeRow(Field f, int point, int k) {
		int[] v = new int[k];
		v[0] = 1;
		for (int i = 1; i < k; i++) {
			v[i] = f.mul(v[i - 1], point);
		}
		return v;
	}

	private static int[][] topInverse(Field f, int k) {
		int[][] top = new int[k][];
		for (int r = 0; r < k; r++) {
			top[r] = vandermondeRow(f, r, k);
		}
		return invert(f, top);
	}

	/** Gauss-Jordan inverse of a square matrix, or null if it is singular. */
	private static int[][] invert(Field f, int[][] m) {
		int size = m.length;
		int[][] a = new int[size][];
		int[][] inv = new int[size][size];
		for (int i = 0; i < size; i++) {
			a[i] = m[i].clone();
			inv[i][i] = 1;
		}
		for (int col = 0; col < size; col++) {
			int pivot = col;
			while (pivot < size && a[pivot][col] == 0) pivot++;
			if (pivot == size) return null;
			int[] t = a[pivot]; a[pivot] = a[col]; a[col] = t;
			t = inv[pivot]; inv[pivot] = inv[col]; inv[col] = t;
			int scale = f.inverse(a[col][col]);
			for (int j = 0; j < size; j++) {
				a[col][j] = f.mul(a[col][j], scale);
				inv[col][j] = f.mul(inv[col][j], scale);
			}
			for (int r = 0; r < size; r++) {
				int factor = a[r][col];
				if (r == col || factor == 0) continue;
				for (int j = 0; j < size; j++) {
					a[r][j] ^= f.mul(factor, a[col][j]);
					inv[r][j] ^= f.mul(factor, inv[col][j]);
				}
			}
		}
		return inv;
	}

	private static synchronized Field field(int bits) {
		if (FIELDS[bits] == null) FIELDS[bits] = new Field(bits);
		return FIELDS[bits];
	}

	/** GF(2^8) or GF(2^16) by exp and log tables. */
	private static final class Field {

		final int bits;
		final int size;
		final int symbolBytes;
		final int[] exp;
		final int[] log;

		Field(int bits) {
			this.bits = bits;
			this.size = 1 << bits;
			this.symbolBytes = bits / 8;
			// primitive polynomials x^8+x^4+x^3+x^2+1 and x^16+x^12+x^3+x+1
			int poly = bits == 8 ? 0x11D : 0x1100B;
			exp = new int[2 * (size - 1)];
			log = new int[size];
			int x = 1;
			for (int i = 0; i < size - 1; i++) {
				exp[i] = x;
				exp[i + size - 1] = x;
				log[x] = i;
				x <<= 1;
				if ((x & size) != 0) x ^= poly;
			}
		}

		int mul(int a, int b) {
			return a == 0 || b == 0 ? 0 : exp[log[a] + log[b]];
		}

		int inverse(int a) {
			return exp[size - 1 - log[a]];
		}

		/** d += c * s over len bytes of symbols. */
		void mulAdd(int c, byte[] s, int so, byte[] d, int doff, int len) {
			if (c == 0) return;
			if (c == 1) {
				for (int i = 0; i < len; i++) d[doff + i] ^= s[so + i];
				return;
			}
			int lc = log[c];
			if (bits == 8) {
				for (int i = 0; i < len; i++) {
					int x = s[so + i] & 0xff;
					if (x != 0) d[doff + i] ^= (byte) exp[lc + log[x]];
				}
				return;
			}
			for (int i = 0; i < len; i += 2) {
				int x = (s[so + i] & 0xff) << 8 | (s[so + i + 1] & 0xff);
				if (x == 0) continue;
				int y = exp[lc + log[x]];
				d[doff + i] ^= (byte) (y >>> 8);
				d[doff + i + 1] ^= (byte) y;
			}
		}
	}

}
