/*
 * Wraps a 20-byte hash value as a message with value semantics. equals compares the arrays through
 * ArrayUtil, hashCode mixes the first two and last two bytes, and getPrefix exposes the first two
 * bytes as a short for Prefixed users such as ChunkData. On the wire the value is a single
 * length-prefixed byte field, written only when data is non-null.
 */
package app.sync;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class Sha1Hash extends Message2 implements Prefixed {
  public byte[] data;
  
  /**
   * The length check runs only with assertions enabled; the array is stored, not copied.
   */
  public Sha1Hash(byte[] data) {
    assert data.length == 20;
    this.data = data;
  }
  
  /**
   * Masking the second byte stops its sign extension from overwriting the high byte: bytes 0x12
   * and 0xAB give 0x12AB, while without the mask the byte's value of -85 would fill the upper bits
   * and give 0xFFAB.
   */
  @Override
  public short getPrefix() {
    // first two bytes, big-endian
    return (short)((this.data[0]<<8) | (this.data[1]&255));
  }
  
  @Override
  public int hashCode() {
    // Combines the first two and last two bytes at shifts 24, 16, 8 and 0, and reads data
    // directly, so it throws NullPointerException if data is null.
    int code =
        (this.data[0]<<24)
      | (this.data[1]<<16)
      | (this.data[this.data.length-2]<<8)
      | this.data[this.data.length-1];
    return code;
  }
  
  @Override
  public boolean equals(Object obj) {
    // instanceof is false for null, so equals(null) returns false without touching data.
    if (!(obj instanceof Sha1Hash)) return false;
    return ArrayUtil.equals(this.data, ((Sha1Hash) obj).data);
  }
  
  @Override
  public String toString() {
    return IntCodec.bytesToString(this.data);
  }
  
  @Override public short getType() {
    return 7001;
  }
  
  /**
   * Leaves data null until readFields fills it; getPrefix and hashCode need data set first.
   */
  public Sha1Hash() { }
  
  @Override public int readFields(ByteBuffer buffer) {
    int size = super.readFields(buffer);
    int nTags = buffer.get();
    for (int tagi = 0; tagi < nTags; tagi++) {
      int tagLen = IntCodec.readTagLength(buffer);
      int tagId = buffer.getInt();
      int valueStart = buffer.position();
      switch(tagId) {
      case 3076010:
        {
          int len = IntCodec.readLength(buffer);
          // A length larger than the remaining bytes throws before any array is allocated.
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
    endFields(buffer, nTags, xsizep, size);
    return size+1;
  }
}
