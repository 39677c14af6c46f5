package app.sync;

/**
 * The conversion of a file's old blob: the chunks it was converted to, the blob they form, and the
 * modification date and size of the converted content.
 */
public class ConversionResult {

	private final Chunk2 chunks;
	private final Node2 blob;
	private final long modificationDate;
	private final long size;

	/**
	 * A conversion the server knew already.
	 */
	public ConversionResult(final Chunk2 chunks, final Node2 blob, final long modificationDate, final long size) {
		this.chunks = chunks;
		this.blob = blob;
		this.modificationDate = modificationDate;
		this.size = size;
	}

	/**
	 * A conversion just made by a Converter; the size is the converted blob's.
	 */
	public ConversionResult(final ContentOutput output, final long modificationDate) {
		this(output.getChunks(), output.getBlob(), modificationDate, output.getBlob().getSize());
	}

	/**
	 * The chunks the content was converted to.
	 *
	 * @throws CancelException
	 *             if the conversion produced no chunks
	 */
	public Chunk2 getConvertedBlob() throws CancelException {
		if (chunks == null) {
			throw new CancelException("Conversion to " + blob + " produced no chunks");
		}
		return chunks;
	}

	/** The blob the chunks form, to be registered under the content's key. */
	public Node2 getChunkData() {
		return blob;
	}

	@Override
	public String toString() {
		return "Conversion to " + chunks + " as " + blob + " (" + size + " bytes, modified " + modificationDate + ")";
	}
}
