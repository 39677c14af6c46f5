package app.sync;

import java.nio.ByteBuffer;

/**
 * The space one company group uses, in a group list reply. The first entry of a reply also carries
 * the storage-wide totals: the number of groups and the total space.
 */
public final class GroupQuota extends Message2 {

	static final short TYPE = 6301;

	private int groupCount;
	private long totalSpace;
	private long usedSpace;

	public GroupQuota() {
	}

	public GroupQuota(int groupCount, long totalSpace, long usedSpace) {
		this.groupCount = groupCount;
		this.totalSpace = totalSpace;
		this.usedSpace = usedSpace;
	}

	public int getGroupCount() {
		return groupCount;
	}

	public long getTotalSpace() {
		return totalSpace;
	}

	public long getUsedSpace() {
		return usedSpace;
	}

	@Override
	public short getType() {
		return TYPE;
	}

	@Override
	public int readFields(ByteBuffer in) {
		int size = super.readFields(in);
		byte count = in.get();
		for (byte i = 0; i < count; i++) {
			int len = IntCodec.readLength(in);
			int nameId = in.getInt();
			int pos = in.position();
			switch (nameId) {
			case 1256497616:
				groupCount = IntCodec.readInt(in);
				break;
			case -716599262:
				totalSpace = IntCodec.readLong(in);
				break;
			case -72490167:
				usedSpace = IntCodec.readLong(in);
				break;
			default:
				readUnknownField(in, len, nameId, size);
				break;
			}
			skipToFieldEnd(in, pos, len, nameId);
		}
		return size + 1;
	}

	@Override
	public int writeFields(ByteBuffer out) {
		int size = super.writeFields(out);
		int countPos = reserveFieldCount(out);
		int pos = beginField(out, 1256497616);
		IntCodec.writeInt(groupCount, out);
		endField(out, pos);
		pos = beginField(out, -716599262);
		IntCodec.writeLong(totalSpace, out);
		endField(out, pos);
		pos = beginField(out, -72490167);
		IntCodec.writeLong(usedSpace, out);
		endField(out, pos);
		writeFieldCount(out, (byte) 3, countPos, size);
		return size + 1;
	}

	@Override
	public String toString() {
		return String.format("%s(groups %d, total %d, used %d)", GroupQuota.class.getSimpleName(), groupCount,
				totalSpace, usedSpace);
	}
}
