package app.sync;

/**
 * Asks a server to execute a command (wire type 6053).
 */
public class ExecuteCommandRequest extends FieldlessMessage {

	@Override
	public short getType() {
		return 6053;
	}
}
