/*
 * Requests data starting from an int index, optionally with a Cursor. startIndex is always written
 * and cursor only when non-null. On reading, a missing cursor tag leaves cursor null and a missing
 * index leaves it 0.
 */
package app.sync;

import java.nio.ByteBuffer;

public class IndexedRequest extends Message2 {
  public int startIndex;
  public Cursor cursor;
  
  @Override public short getType() {
    return 6115;
  }
  
  @Override public int readFields(ByteBuffer buffer) {
    int size = super.readFields(buffer);
    int nTags = buffer.get();
    for (int tagi = 0; tagi < nTags; tagi++) {
      int tagLen = IntCodec.readTagLength(buffer);
      int tagId = buffer.getInt();
      int valueStart = buffer.position();
      switch(tagId) {
      case -1593646704:
        this.startIndex = IntCodec.readInt(buffer);
        break;
      case 1054692472:
        // Cursor is decoded by its own fromBytes rather than as a registered message, matching its
        // toBytes on the write side.
        this.cursor = Cursor.fromBytes(buffer);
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
    // startIndex is primitive, so it is counted every time, giving nTags 1 without a cursor and 2
    // with one.
    nTags++;
    int startIndexStart = beginTag(buffer, -1593646704);
    IntCodec.writeInt(this.startIndex, buffer);
    endTag(buffer, startIndexStart);
    if (this.cursor != null) {
      nTags++;
      int cursorStart = beginTag(buffer, 1054692472);
      this.cursor.toBytes(buffer);
      endTag(buffer, cursorStart);
    }
    endFields(buffer, nTags, xsizep, size);
    return size+1;
  }
}
