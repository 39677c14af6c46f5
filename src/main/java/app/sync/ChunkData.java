/*
 * Carries a chunk's raw bytes together with its Sha1Hash, encoded as a list of tagged fields
 * preceded by a tag count. writeFields emits only the fields that are non-null and counts them in
 * nTags for endFields. readFields accepts the tags in any order and routes unknown ids to
 * readUnknownField. The prefix comes from the hash, so Prefixed callers need hash set.
 */
package app.sync;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ChunkData extends Message2 implements Prefixed {
  public byte[] data;
  public Sha1Hash hash;
  
  @Override public short getType() {
    return 7002;
  }
  
  /**
   * Delegates to the hash's first two bytes, and throws NullPointerException when hash was never
   * set or read.
   */
  @Override public short getPrefix() {
    return this.hash.getPrefix();
  }
  
  @Override public int readFields(ByteBuffer buffer) {
    int size = super.readFields(buffer);
    int nTags = buffer.get();
    for (int tagi = 0; tagi < nTags; tagi++) {
      int tagLen = IntCodec.readTagLength(buffer);
      int tagId = buffer.getInt();
      int valueStart = buffer.position();
      switch(tagId) {
      case -735900502:
        this.hash = (Sha1Hash) Message2.readMessage(buffer);
        break;
      case 3076010:
        {
          int len = IntCodec.readLength(buffer);
          // Rejects a declared length larger than what is left before allocating; for example, a
          // length of 5000 with 1200 bytes remaining throws instead of creating a 5000-byte array.
          if (len > buffer.remaining()) throw new BufferUnderflowException();
          this.data = new byte[len];
          buffer.get(this.data);
        }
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
    if (this.data != null) {
      nTags++;
      int dataStart = beginTag(buffer, 3076010);
      byte[] tmp = this.data;
      IntCodec.writeLength(tmp.length, buffer);
      buffer.put(tmp);
      endTag(buffer, dataStart);
    }
    if (this.hash != null) {
      nTags++;
      int hashStart = beginTag(buffer, -735900502);
      this.hash.toBytes(buffer);
      endTag(buffer, hashStart);
    }
    endFields(buffer, nTags, xsizep, size);
    return size+1;
  }
}
