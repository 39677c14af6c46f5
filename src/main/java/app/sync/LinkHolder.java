package app.sync;

/**
 * A table row that links to a file, opened from the row's last column.
 */
public interface LinkHolder {

	FileLink getLink();
}
