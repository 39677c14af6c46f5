package app.sync;

/**
 * Receives the reply item that a request answers with.
 */
public interface ReplyItemContainer {
	void addReplyItem(ReplyItem item);
}
