/*
 * Holds a byte mode and a long timestamp, both primitive and so both written on every encode, mode
 * first. On decode either tag may be absent, which leaves its field at 0. Unrecognised tags go to
 * readUnknownField.
 */
package app.sync;

import java.nio.ByteBuffer;

public class SeekInfo extends Message2 {
  public byte mode;
  public long timestamp;
  
  @Override public short getType() {
    return 6121;
  }
  
  @Override public int readFields(ByteBuffer buffer) {
    int size = super.readFields(buffer);
    int nTags = buffer.get();
    for (int tagi = 0; tagi < nTags; tagi++) {
      int tagLen = IntCodec.readTagLength(buffer);
      int tagId = buffer.getInt();
      int valueStart = buffer.position();
      switch(tagId) {
      // mode uses the same tag id and byte encoding as ChunkRecord.mode.
      case -1688566445:
        this.mode = IntCodec.readByte(buffer);
        break;
      case -1427344914:
        this.timestamp = IntCodec.readLong(buffer);
        break;
      
      default:
        readUnknownField(buffer, tagLen, tagId, size);
      }
      finishField(buffer, valueStart, tagLen, tagId);
    }
    return size+1;
  }
  
  @Override public int writeFields(ByteBuffer buffer) {
    int size = super.writeFields(buffer);
    byte nTags = 0;
    int xsizep = beginFields(buffer);
    nTags++;
    int modeStart = beginTag(buffer, -1688566445);
    IntCodec.writeByte(this.mode, buffer);
    endTag(buffer, modeStart);
    nTags++;
    int timestampStart = beginTag(buffer, -1427344914);
    IntCodec.writeLong(this.timestamp, buffer);
    endTag(buffer, timestampStart);
    // nTags is always 2 here, since neither field is conditional.
    endFields(buffer, nTags, xsizep, size);
    return size+1;
  }
}
