package app.sync;

/**
 * What a Converter made of a content: the chunks it stored and the blob they form.
 */
public class ContentOutput {

	private final Chunk2 chunks;
	private final Node2 blob;

	public ContentOutput(final Chunk2 chunks, final Node2 blob) {
		this.chunks = chunks;
		this.blob = blob;
	}

	public Chunk2 getChunks() {
		return chunks;
	}

	public Node2 getBlob() {
		return blob;
	}
}
