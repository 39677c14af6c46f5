package app.sync;

/**
 * The execution time of a command on a server (wire type 6052).
 */
public class CommandExecutionTime extends FieldlessMessage {

	@Override
	public short getType() {
		return 6052;
	}
}
