package app.sync;

/**
 * Rebuilds the data blocks of a piece with its erasure coder.
 */
public final class BlockSaver {

	private BlockSaver() {
	}

	/**
	 * Decodes the data blocks. On entry datas[i] holds block indexes[i]; on return datas[i] holds
	 * data block i. The given blocks are not changed.
	 */
	public static void recode(ErasureCoder coder, DataBlock2[] datas, int[] indexes) {
		boolean inPlace = true;
		for (int i = 0; i < indexes.length; i++) {
			if (indexes[i] != i)
				inPlace = false;
		}
		if (inPlace)
			return;

		int length = datas[0].getRawData().length;
		byte[] encoded = new byte[length * datas.length];
		for (int i = 0; i < datas.length; i++)
			System.arraycopy(datas[i].getRawData(), 0, encoded, i * length, length);

		int[] order = indexes.clone();
		coder.decodeBytes(encoded, order);

		for (int i = 0; i < datas.length; i++) {
			if (indexes[i] != i) {
				byte[] data = new byte[length];
				System.arraycopy(encoded, i * length, data, 0, length);
				datas[i] = new DataBlock2(data);
			}
		}
	}
}
