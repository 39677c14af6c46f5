package app.sync;

/**
 * The widget or menu that invoked a menu action.
 */
public interface ActionSource {
}
