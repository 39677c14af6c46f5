package app.sync;

/**
 * A reply item delivered by the server; ReplyItemList holds it until a caller takes it.
 */
public class ReplyItem {
}
