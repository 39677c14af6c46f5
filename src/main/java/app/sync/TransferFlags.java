/*
 * Carries two boolean flags, compressed and encrypted. Both are written on every encode,
 * compressed first, so nTags always reaches 2. On decode each flag is set from its own tag and
 * stays false when that tag is absent.
 */
package app.sync;

import java.nio.ByteBuffer;

public class TransferFlags extends Message2 {
  public boolean compressed;
  public boolean encrypted;
  
  @Override public short getType() {
    return 6114;
  }
  
  @Override public int readFields(ByteBuffer buffer) {
    int size = super.readFields(buffer);
    int nTags = buffer.get();
    for (int tagi = 0; tagi < nTags; tagi++) {
      int tagLen = IntCodec.readTagLength(buffer);
      int tagId = buffer.getInt();
      int valueStart = buffer.position();
      // Tags are matched by id, so they may arrive in either order, and any other id is passed to
      // readUnknownField.
      switch(tagId) {
      case 313325246:
        this.compressed = IntCodec.readBoolean(buffer);
        break;
      case 1563991648:
        this.encrypted = IntCodec.readBoolean(buffer);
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
    int compressedStart = beginTag(buffer, 313325246);
    IntCodec.writeBoolean(this.compressed, buffer);
    endTag(buffer, compressedStart);
    nTags++;
    int encryptedStart = beginTag(buffer, 1563991648);
    IntCodec.writeBoolean(this.encrypted, buffer);
    endTag(buffer, encryptedStart);
    endFields(buffer, nTags, xsizep, size);
    // Returns the superclass's result plus one, the same way the other message classes here do.
    return size+1;
  }
}
