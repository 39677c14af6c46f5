package app.sync;

/**
 * A comment on a node, as the browser shows it.
 */
public interface Comment {

	String getContent();
}
