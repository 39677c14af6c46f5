package app.sync;

/**
 * What a menu knows about one of its action entries, handed to the action when it is set up.
 */
public interface ActionInfo {
}
