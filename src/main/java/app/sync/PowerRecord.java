package app.sync;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

/**
 * A record of a change of admin power from one location to another for a time period, made by an
 * admin. The subclasses differ only in their kind byte (grant, revoke, update) and type id. Kind,
 * number, period and admin go to the plain buffer, the two locations to the secure one.
 */
public abstract class PowerRecord extends Result {

	private static final int TAG_KIND = "kind".hashCode();
	private static final int TAG_DN = "dn".hashCode();
	private static final int TAG_PERIOD = "period".hashCode();
	private static final int TAG_ADMIN = "admin".hashCode();
	private static final int TAG_FROM = "from".hashCode();
	private static final int TAG_TO = "to".hashCode();

	private byte kind;
	private long dn;
	private TimePeriod period;
	private ElementKey admin;
	private Location from;
	private Location to;

	protected PowerRecord() {
	}

	protected PowerRecord(Location from, Location to, TimePeriod period, long dn, Account asAdmin,
			byte kind) {
		this.from = from;
		this.to = to;
		this.period = period;
		this.dn = dn;
		this.admin = asAdmin.getKeyId();
		this.kind = kind;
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
			} else if (tag == TAG_DN) {
				dn = IntCodec.readLong(in);
			} else if (tag == TAG_PERIOD) {
				period = TimePeriod.read(in);
			} else if (tag == TAG_ADMIN) {
				admin = ElementKey.read(in);
			} else if (tag == TAG_FROM) {
				from = readLocation(in);
			} else if (tag == TAG_TO) {
				to = readLocation(in);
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
		byte fields = 0;
		byte secureFields = 0;
		final int countPos = reserveCount(out);
		final int secureCountPos = reserveSecureCount(secureOut);
		fields++;
		int marker = beginField(out, TAG_KIND);
		out.put(kind);
		endField(out, marker);
		fields++;
		marker = beginField(out, TAG_DN);
		IntCodec.writeLong(dn, out);
		endField(out, marker);
		if (period != null) {
			fields++;
			marker = beginField(out, TAG_PERIOD);
			period.toBytes(out);
			endField(out, marker);
		}
		if (admin != null) {
			fields++;
			marker = beginField(out, TAG_ADMIN);
			admin.toBytes(out);
			endField(out, marker);
		}
		if (from != null) {
			secureFields++;
			marker = beginField(secureOut, TAG_FROM);
			writeLocation(from, secureOut);
			endField(secureOut, marker);
		}
		if (to != null) {
			secureFields++;
			marker = beginField(secureOut, TAG_TO);
			writeLocation(to, secureOut);
			endField(secureOut, marker);
		}
		finishFields(out, fields, countPos, level);
		finishSecureFields(secureOut, secureFields, secureCountPos, level);
		return level + 1;
	}

	/** A location as its type code and value; local folders and server folders are written. */
	static void writeLocation(Location location, ByteBuffer out) {
		out.putShort(location.getType());
		if (location instanceof RemoteLocation) {
			((RemoteLocation) location).getFolderKey().toBytes(out);
		} else if (location instanceof LocalLocation) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				((LocalLocation) location).writeTo(bytes);
				out.put(bytes.toByteArray());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		} else {
			throw new IllegalArgumentException("cannot write location " + location);
		}
	}

	static Location readLocation(ByteBuffer in) {
		short type = in.getShort();
		if (type == 2) {
			return new RemoteLocation(ElementKey.read(in));
		} else if (type == 1) {
			LocalLocation location = new LocalLocation();
			location.readFrom(in);
			return location;
		} else {
			throw new IllegalArgumentException("unknown location type " + type);
		}
	}
}
