package app.sync;

import java.nio.ByteBuffer;

/**
 * The loaded content of a sync or backup task element (a LinkAccessor): its kind, direction, name,
 * two locations, period, whether it is enabled, and when it last ran (0 before the first run).
 * <p>
 * Invented wire details: type 378; kind, direction, name, period, enabled and last run go to the
 * plain buffer under the hash codes of their field names, the two locations to the secure one as
 * PowerRecord writes them.
 */
public class TaskRecord extends Result {

	private static final int TAG_KIND = "kind".hashCode();
	private static final int TAG_DIRECTION = "direction".hashCode();
	private static final int TAG_TASK_NAME = "taskName".hashCode();
	private static final int TAG_PERIOD = "period".hashCode();
	private static final int TAG_ENABLED = "enabled".hashCode();
	private static final int TAG_LAST_SYNC = "lastSync".hashCode();
	private static final int TAG_SOURCE = "source".hashCode();
	private static final int TAG_TARGET = "target".hashCode();

	byte kind;
	byte direction;
	String taskName;
	TimePeriod period;
	boolean enabled;
	long lastSync;
	Location source;
	Location target;

	public TaskRecord() {
	}

	public TaskRecord(ElementKey key, byte kind, byte direction, String taskName, Location source, Location target,
			TimePeriod period, boolean enabled, long lastSync) {
		super(key, key);
		this.kind = kind;
		this.direction = direction;
		this.taskName = taskName;
		this.source = source;
		this.target = target;
		this.period = period;
		this.enabled = enabled;
		this.lastSync = lastSync;
	}

	@Override
	public short getType() {
		return 378;
	}

	@Override
	public int readFields(ByteBuffer in) {
		int level = super.readFields(in);
		final byte fields = in.get();
		for (int i = 0; i < fields; i++) {
			final int bytes = IntCodec.readLength(in);
			final int tag = in.getInt();
			final int marker = in.position();
			if (tag == TAG_KIND) {
				kind = in.get();
			} else if (tag == TAG_DIRECTION) {
				direction = in.get();
			} else if (tag == TAG_TASK_NAME) {
				taskName = IntCodec.readString(in);
			} else if (tag == TAG_PERIOD) {
				period = TimePeriod.read(in);
			} else if (tag == TAG_ENABLED) {
				enabled = in.get() != 0;
			} else if (tag == TAG_LAST_SYNC) {
				lastSync = IntCodec.readLong(in);
			} else if (tag == TAG_SOURCE) {
				source = PowerRecord.readLocation(in);
			} else if (tag == TAG_TARGET) {
				target = PowerRecord.readLocation(in);
			} else {
				skipField(in, bytes, tag, level);
			}
			checkField(in, marker, bytes, tag);
		}
		return level + 1;
	}

	@Override
	public int writeFields(ByteBuffer out, ByteBuffer secureOut) {
		int level = super.writeFields(out, secureOut);
		byte fields = 5;
		byte secureFields = 0;
		final int countPos = reserveCount(out);
		final int secureCountPos = reserveSecureCount(secureOut);
		int marker = beginField(out, TAG_KIND);
		out.put(kind);
		endField(out, marker);
		marker = beginField(out, TAG_DIRECTION);
		out.put(direction);
		endField(out, marker);
		marker = beginField(out, TAG_TASK_NAME);
		IntCodec.writeString(taskName, out);
		endField(out, marker);
		marker = beginField(out, TAG_ENABLED);
		out.put((byte) (enabled ? 1 : 0));
		endField(out, marker);
		marker = beginField(out, TAG_LAST_SYNC);
		IntCodec.writeLong(lastSync, out);
		endField(out, marker);
		if (period != null) {
			fields++;
			marker = beginField(out, TAG_PERIOD);
			period.toBytes(out);
			endField(out, marker);
		}
		if (source != null) {
			secureFields++;
			marker = beginField(secureOut, TAG_SOURCE);
			PowerRecord.writeLocation(source, secureOut);
			endField(secureOut, marker);
		}
		if (target != null) {
			secureFields++;
			marker = beginField(secureOut, TAG_TARGET);
			PowerRecord.writeLocation(target, secureOut);
			endField(secureOut, marker);
		}
		finishFields(out, fields, countPos, level);
		finishSecureFields(secureOut, secureFields, secureCountPos, level);
		return level + 1;
	}
}
