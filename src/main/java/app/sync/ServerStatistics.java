package app.sync;

/**
 * A server's statistics (wire type 6051).
 */
public class ServerStatistics extends FieldlessMessage {

	@Override
	public short getType() {
		return 6051;
	}
}
