/*
 * Wire message of type 6120 that carries a file entry: node and file keys, a metadata hash, flags,
 * size, mode and checksum. After the base message it writes a field count and then tagged,
 * length-framed fields. On reading, fields can arrive in any order and are matched by tag.
 */
package app.sync;

import java.nio.ByteBuffer;

public class FileEntryMessage extends Message2 {
	public ChildKey nodeId;
	public ElementKey fileId;
	public Sha1Hash metadata;
	public byte flags;
	public int fileSize;
	public byte mode;
	public ChecksumValue checksum;

	@Override
	public short getType() {
		return 6120;
	}

	@Override
	public int readFrom(ByteBuffer buffer) {
		int start = super.readFrom(buffer);
		byte numFields = buffer.get();

		for (int len = 0; len < numFields; ++len) {
			// Each field starts with its length and then a four-byte tag; the position after the
			// tag is passed with the length and tag to endReadField once the field has been read.
			int mark = IntCodec.readLength(buffer);
			int type = buffer.getInt();
			int pos = buffer.position();
			// fields are identified by a fixed tag; unknown tags are skipped
			switch (type) {
			case -855019709:
				this.fileId = ElementKey.read(buffer);
				break;
			case -735900502:
				this.metadata = (Sha1Hash) Message2.readObject(buffer);
				break;
			case -735564899:
				this.fileSize = IntCodec.readInt(buffer);
				break;
			case -735520042:
				this.mode = IntCodec.readByte(buffer);
				break;
			case 97513095:
				this.flags = IntCodec.readByte(buffer);
				break;
			case 106443605:
				this.nodeId = ChildKey.read(buffer);
				break;
			case 1054692472:
				this.checksum = ChecksumValue.read(buffer);
				break;
			default:
				this.skipUnknownField(buffer, mark, type, start);
			}

			this.endReadField(buffer, pos, mark, type);
		}

		return start + 1;
	}

	@Override
	public int writeTo(ByteBuffer buffer) {
		int start = super.writeTo(buffer);
		byte numFields = 0;
		int mark = this.beginWrite(buffer);
		// Size, mode and flags are always written, even when zero. The object fields are written
		// only when non-null, so a reader keeps null for any that are absent.
		int headerPos;
		if (this.metadata != null) {
			++numFields;
			headerPos = this.beginField(buffer, -735900502);
			this.metadata.toBytes(buffer);
			this.endField(buffer, headerPos);
		}

		if (this.fileId != null) {
			++numFields;
			headerPos = this.beginField(buffer, -855019709);
			this.fileId.toBytes(buffer);
			this.endField(buffer, headerPos);
		}

		++numFields;
		headerPos = this.beginField(buffer, -735564899);
		IntCodec.writeInt(this.fileSize, buffer);
		this.endField(buffer, headerPos);
		++numFields;
		headerPos = this.beginField(buffer, -735520042);
		IntCodec.writeByte(this.mode, buffer);
		this.endField(buffer, headerPos);
		++numFields;
		headerPos = this.beginField(buffer, 97513095);
		IntCodec.writeByte(this.flags, buffer);
		this.endField(buffer, headerPos);
		if (this.nodeId != null) {
			++numFields;
			headerPos = this.beginField(buffer, 106443605);
			this.nodeId.toBytes(buffer);
			this.endField(buffer, headerPos);
		}

		if (this.checksum != null) {
			++numFields;
			headerPos = this.beginField(buffer, 1054692472);
			this.checksum.toBytes(buffer);
			this.endField(buffer, headerPos);
		}

		// endWrite receives the counted fields, so numFields must be incremented for each
		// beginField. Example: with only fileId set, plus the three primitive fields, the count is
		// 4.
		this.endWrite(buffer, numFields, mark, start);
		return start + 1;
	}
}
