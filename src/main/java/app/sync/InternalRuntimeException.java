/*
 * Unchecked exception with no fields or message of its own.
 */
package app.sync;

public class InternalRuntimeException extends RuntimeException {

}
