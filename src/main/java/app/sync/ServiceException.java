package app.sync;

/**
 * Unchecked failure of a remote service call.
 */
public class ServiceException extends RuntimeException {
}
