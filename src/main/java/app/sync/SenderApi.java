package app.sync;

/**
 * Sends the list-service requests about converted blobs; each reply goes to the object passed
 * with the request.
 */
public interface SenderApi {

	void sendWithHeader(HeaderSink receiver, ConvertibleBlob blob, Chunk2 header, ChunkKey keyList);

	void sendRetry(Container2 receiver, long initial, int records, FileMarker last);
}
