/*
 * Message of type 334 carrying a code, a name and an owner message, serialized after the base
 * fields as a count byte followed by tagged fields. Each field is a length, an int id and a
 * payload. Reads dispatch on the id, so field order doesn't matter, and unknown ids go to
 * readUnknownField. Equality and hashing use all three fields.
 */
package app.sync;

import java.nio.ByteBuffer;

public final class WireRecord extends Message2 {

	private String name;
	private String code;
	private Owner owner;
	public Owner getOwner() {
		return owner;
	}

	@Override
	public short getType() {
		return (short) 334;
	}

	@Override
	public int hashCode() {
		// All three fields must be non-null for hashCode and equals.
		int i = 31 + code.hashCode();
		i = i * 31 + name.hashCode();
		i = i * 31 + owner.hashCode();
		return i;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WireRecord other = (WireRecord) obj;
		if (code.equals(other.code) && name.equals(other.name)
				&& owner.equals(other.owner)) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return String.format("%s(%s, %s, %s)", WireRecord.class.getSimpleName(), owner, name, code);
	}

	@Override
	public int readFields(ByteBuffer in) {
		int size = super.readFields(in);
		byte flag = in.get();
		
		
		for (byte i = 0; i < flag; i++) {
			int len = IntCodec.readLength(in);
			int nameId = in.getInt();
			
			// Marks the payload start, so skipToFieldEnd can move past bytes a case left unread.
			int pos = in.position();
			switch (nameId) {
			case 116521: {
				owner = (Owner)Message2.readMessage(in);
				break;
			}			
			case -508582744: {
				name = IntCodec.readString(in);
				break;
			}
			case -1413455689: {
				code = IntCodec.readString(in);
				break;
			}
			default: {
				readUnknownField(in, len, nameId, size);
				break;
			}
			
			}
			skipToFieldEnd(in, pos, len, nameId);
		}
		// Adds one for the count byte.
		return size + 1;

	}

	@Override
	public int writeFields(ByteBuffer out) {
		int size = super.writeFields(out);
		// The count slot is reserved now and filled by writeFieldCount once the written fields are
		// counted.
		int flagPos = reserveFieldCount(out);
		byte flag = 0;

		
		if(code != null) {
			int pos = beginField(out, -1413455689);
			IntCodec.writeString(code, out);
			endField(out, pos);
			flag++;
		}
		
		if(name != null) {
			int pos = beginField(out, -508582744);
			IntCodec.writeString(name, out);
			endField(out, pos);
			flag++;
		}
		
		if(owner != null) {
			int pos = beginField(out, 116521);
			owner.toBytes(out);
			endField(out, pos);
			flag++;
		}
		
		
		writeFieldCount(out, flag, flagPos, size);
		size += 1;
		return size;
	}
}
