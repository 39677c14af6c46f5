package app.sync;

/**
 * Marks an error whose reason is known: in a cause chain it is reported as a DisconnectEvent.
 */
public interface KnownError {
}
