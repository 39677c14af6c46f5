/*
 * Checked exception with no fields or message of its own.
 */
package app.sync;

public class GenericException extends Exception {
}
