package app.sync;

/**
 * The settings that a receiver's handler gives it.
 */
public interface ReceiverSettings {
}
