package app.sync;

/**
 * Sends the list-service requests about converted blobs; each reply goes to the object passed
 * with the request.
 */
public interface SenderApi {

	void sendWithHeader(HeaderSink receiver, ConvertibleBlob blob, Chunk2 header, ChunkKey keyList);

	void sendRetry(Container2 receiver, long initial, int records, FileMarker last);

	void sendIndexed(IndexedSink receiver, FileHash table, int position, FileMarker offset);

	void sendOptions(OptionsSink receiver, FileMarker request);

	void sendTimed(TimedSink receiver, long records, BlobStore file, int offset, int timeout, FileMarker start);

	void sendFirst(StatusSink receiver, FileHash table);

	void sendDelayed(DelayedSink receiver, FileHash table, long name);
}
