package app.sync;

/**
 * What a DefaultDispatcher is configured with. The dispatcher has no behaviour of its own, so no
 * option is read yet.
 */
public class DispatchOptions {
}
