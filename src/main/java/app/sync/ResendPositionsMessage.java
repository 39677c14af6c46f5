package app.sync;

import java.nio.ByteBuffer;

/**
 * Peer packet (type -48) asking the manager under the key to send the positions from the first to
 * the last again: the key, then the two positions (ints).
 */
public class ResendPositionsMessage extends MessageBase {

	private final ManagerKey managerKey;
	private final int firstPosition;
	private final int lastPosition;

	public ResendPositionsMessage(final ByteBuffer buffer) {
		super(buffer);
		managerKey = ManagerKey.read(buffer);
		firstPosition = buffer.getInt();
		lastPosition = buffer.getInt();
	}

	@Override
	public byte getType() {
		return -48;
	}

	public ManagerKey getManagerKey() {
		return managerKey;
	}

	public int getFirstPosition() {
		return firstPosition;
	}

	public int getLastPosition() {
		return lastPosition;
	}

	@Override
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);
		managerKey.toBytes(buffer);
		buffer.putInt(firstPosition);
		buffer.putInt(lastPosition);
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tmanager: " + managerKey + "\n\t\tpositions: " + firstPosition + ".."
				+ lastPosition + "\n";
	}
}
