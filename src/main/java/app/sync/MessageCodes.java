package app.sync;

/**
 * Family codes of the request messages (see AbstractMessage.getTypeCode).
 */
public final class MessageCodes {

	/**
	 * Code of the messages built on BaseMessage: the service type they go to by default, as list
	 * messages give the LIST service (ListTypeHolder).
	 */
	public static final byte BASE = (byte) ServiceType.defaultType.ordinal();

	private MessageCodes() {
	}
}
