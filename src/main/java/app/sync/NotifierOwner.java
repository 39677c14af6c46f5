package app.sync;

/**
 * Owner of a ListenerNotifier2, the task that refreshes the hosts of the main window.
 */
interface NotifierOwner {
}
