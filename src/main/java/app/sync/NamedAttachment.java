package app.sync;

/**
 * The name and order given to a node, as the details view shows and sorts them.
 */
public interface NamedAttachment extends ChannelAttachment {

	/** May be null. */
	String getName();

	/** Position among its siblings; 0 for none. */
	short getOrder();
}
