package app.sync;

/**
 * Extra data attached to a file or node, such as its size details (SizedAttachment) or its name
 * and order (NamedAttachment). Callers test for the kind they need.
 */
public interface ChannelAttachment {
}
