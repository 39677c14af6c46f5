package app.sync;

/**
 * A result item delivered by the server; ResultItemList holds it until a caller takes it.
 */
public class ResultItem {
}
