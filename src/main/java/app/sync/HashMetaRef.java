/*
 * Pairs a Sha1Hash with an optional ElementKey meta. writeFields puts hash before meta and skips
 * whichever is null, counting only the written tags. readFields takes the tags in any order and
 * leaves a missing field null.
 */
package app.sync;

import java.nio.ByteBuffer;

import javax.annotation.Nullable;

public class HashMetaRef extends Message2 {
  /**
   * Nullable because writeFields omits it when null and readFields leaves it null when its tag is
   * absent.
   */
  @Nullable
  public ElementKey meta;
  public Sha1Hash hash;
  
  @Override public short getType() {
    return 6117;
  }
  
  @Override public int readFields(ByteBuffer buffer) {
    int size = super.readFields(buffer);
    int nTags = buffer.get();
    for (int tagi = 0; tagi < nTags; tagi++) {
      int tagLen = IntCodec.readTagLength(buffer);
      int tagId = buffer.getInt();
      int valueStart = buffer.position();
      switch(tagId) {
      case -855019709:
        this.meta = ElementKey.fromBytes(buffer);
        break;
      // This is the same tag id that the other messages here use for their hash field.
      case -735900502:
        this.hash = (Sha1Hash) Message2.readMessage(buffer);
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
    if (this.hash != null) {
      nTags++;
      int hashStart = beginTag(buffer, -735900502);
      this.hash.toBytes(buffer);
      endTag(buffer, hashStart);
    }
    if (this.meta != null) {
      nTags++;
      int metaStart = beginTag(buffer, -855019709);
      this.meta.toBytes(buffer);
      endTag(buffer, metaStart);
    }
    endFields(buffer, nTags, xsizep, size);
    return size+1;
  }
}
