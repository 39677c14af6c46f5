package app.sync;

import java.nio.ByteBuffer;

/**
 * Asks the servers for fragments of a file that a download could not get from their holders,
 * so that they make them available again. Peer message type 14 (chosen: the first commit gives no
 * code): the file's content hash, the number of fragments as a short, then each fragment number
 * as a short. The reply is a bare acknowledgement.
 */
public class FragmentRepairMessage extends PeerMessage {

	private final FileHash file;
	private final short[] fragments;

	public FragmentRepairMessage(FileHash file, short[] fragments) {
		this.file = file;
		this.fragments = fragments;
	}

	public FragmentRepairMessage(ByteBuffer buffer) {
		super(buffer);
		file = FileHash.read(buffer);
		fragments = new short[buffer.getShort()];
		for (int i = 0; i < fragments.length; i++)
			fragments[i] = buffer.getShort();
	}

	@Override
	public byte getType() {
		return 14;
	}

	@Override
	public boolean hasRawBody() {
		return true;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		file.toBytes(buffer);
		buffer.putShort((short) fragments.length);
		for (short fragment : fragments)
			buffer.putShort(fragment);
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tfile: " + file + "\n\t\tfragments: " + java.util.Arrays.toString(fragments)
				+ "\n";
	}
}
