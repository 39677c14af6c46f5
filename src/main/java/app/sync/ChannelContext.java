package app.sync;

/**
 * The context a received message is handled in, handed to a {@link MessageHandler2} with each
 * message.
 */
public interface ChannelContext {
}
