/*
 * Extends Command with no added members; CommandDef implements it.
 */
package app.sync;

public interface CommandDefinition<P, R> extends Command<P, R> {

}
