package app.sync;

import java.nio.ByteBuffer;

/**
 * Peer packet (type -42) reporting the position the peer reached to the manager that asked: the
 * manager's key, then the position (int).
 */
public class HasPositionMessage extends MessageBase {

	private final ManagerKey managerKey;
	private final int position;

	public HasPositionMessage(final ByteBuffer buffer) {
		super(buffer);
		managerKey = ManagerKey.read(buffer);
		position = buffer.getInt();
	}

	@Override
	public byte getType() {
		return -42;
	}

	public ManagerKey getManagerKey() {
		return managerKey;
	}

	public int getPosition() {
		return position;
	}

	@Override
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);
		managerKey.toBytes(buffer);
		buffer.putInt(position);
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tmanager: " + managerKey + "\n\t\tposition: " + position + "\n";
	}
}
