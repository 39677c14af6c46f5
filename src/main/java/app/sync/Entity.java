package app.sync;

/**
 * Something a record can be about, such as the grant of a GrantEntry.
 */
public interface Entity {
}
