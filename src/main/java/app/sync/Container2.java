package app.sync;

/**
 * Receives the reply to a RetrySend: the fragments of a blob site that are still to be converted,
 * from the store that lists them, starting at index.
 */
public interface Container2 {

	void setContents(BlobStore store, int index, Fragment3[] fragments);
}
