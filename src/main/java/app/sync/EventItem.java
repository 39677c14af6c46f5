package app.sync;

/**
 * An event item delivered by the server; EventItemList holds it until a caller takes it.
 */
public class EventItem {
}
