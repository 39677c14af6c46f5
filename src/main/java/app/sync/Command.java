/*
 * Describes a command by name, numeric id, read-only flag and result class.
 */
package app.sync;

public interface Command<P, R> {

    String getName();

    int getId();

    boolean isReadOnly();

    Class<R> getResultType();

}
