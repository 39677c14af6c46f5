package app.sync;

/**
 * Asks a server for its statistics (wire type 6050).
 */
public class GetServerStatisticsRequest extends FieldlessMessage {

	@Override
	public short getType() {
		return 6050;
	}
}
