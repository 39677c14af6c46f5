package app.sync;

/**
 * The context a dialog service keeps for the dialogs it presents.
 */
public interface PresenterContext {
}
