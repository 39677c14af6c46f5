/*
 * Enumerates message categories, each tied to a small numeric code that fits in a byte.
 */
package app.sync;

public enum MessageType {
	UNDEFINED(0), IDENTITY(2), LOGGING(3), CONTENT(4), MACHINE(5), FRAGMENT(6), META(9), PING_A(10), PING_B(11), PING_HP(12), PING_SUPER(13), MONITORING(14), NOTIFICATION(
			15), MANAGEMENT(16), LOADER(17), LIST(18), WEB_SERVER(24), HEARTBEAT(25), MAINTENANCE(27), PROXY(28), USAGE(29), DATAPROXY(30), CBCHECK(33), LISTCHECK(34), LUCENESEARCH(
			39), UPLOADAUTHORITY(40), THRIFT(41), FILEREPAIR(42), BLOCK(47), PIECE(48), BLOB(49), BLOCKMANAGEMENT(50), BLOCKPROXY(51), PIECEAVAILABILITY(52), PIECEMAINTENANCE(
			53), WEB_HTTP_HTTPS(56), REMOTEACCESS(57), ALIVE(58), DEVICE(59), MYSQL(60), CONTENT2(61), TEST(62), ONECHUNKDATA(63), CERTIFICATE(64), MAIL(65), PROXY2(66), SCORING(
			67), AGENT(68);

	private final int code;

	private MessageType(int code) {
		// The assert keeps each code inside the signed byte range that fromCode accepts.
		assert (code < 127) && (code > -128);
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}

	/**
	 * Scans all values in turn. A code with no match yields UNDEFINED, the same as code 0, so an
	 * unknown code cannot be told apart from a real UNDEFINED. Example: 7 has no constant and
	 * gives UNDEFINED.
	 */
	public static MessageType fromCode(byte code) {
		MessageType[] types = values();
		int length = types.length;

		for (int i = 0; i < length; ++i) {
			MessageType type = types[i];
			if (type.getCode() == code) {
				return type;
			}
		}

		return UNDEFINED;
	}
}
