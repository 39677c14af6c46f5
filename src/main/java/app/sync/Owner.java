package app.sync;

import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * The VAT identification of a company: country code and number. Written as a tagged message,
 * each field as length, id and value; null fields are left out.
 */
public final class Owner extends Message2 {

	private String countryCode;
	private String number;

	public Owner() {
	}

	@Override
	public short getType() {
		return (short) 335;
	}

	@Override
	public int hashCode() {
		return Objects.hash(countryCode, number);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Owner other = (Owner) obj;
		return Objects.equals(countryCode, other.countryCode) && Objects.equals(number, other.number);
	}

	@Override
	public String toString() {
		return String.format("%s(%s, %s)", Owner.class.getSimpleName(), countryCode, number);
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
			case -1477067101:
				countryCode = IntCodec.readString(in);
				break;
			case -1034364087:
				number = IntCodec.readString(in);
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
		byte count = 0;
		if (countryCode != null) {
			int pos = beginField(out, -1477067101);
			IntCodec.writeString(countryCode, out);
			endField(out, pos);
			count++;
		}
		if (number != null) {
			int pos = beginField(out, -1034364087);
			IntCodec.writeString(number, out);
			endField(out, pos);
			count++;
		}
		writeFieldCount(out, count, countPos, size);
		return size + 1;
	}
}
