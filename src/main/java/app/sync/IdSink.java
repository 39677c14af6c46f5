package app.sync;

/**
 * Receives the pair a create request answers with: the stream's current tick and the new id.
 */
public interface IdSink {

	void onPair(int first, int id);
}
