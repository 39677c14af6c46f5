package app.sync;

/**
 * A server's response to an ExecuteCommandRequest (wire type 6054).
 */
public class CommandResponse extends FieldlessMessage {

	@Override
	public short getType() {
		return 6054;
	}
}
