package app.sync;

import java.nio.ByteBuffer;

/**
 * Base class for constructing list messages.
 */
public abstract class ListMessageBase extends BaseMessage {

  public ListMessageBase() {}

  @Override
  public byte getListType() {
    // Every list message reports this same shared list type byte.
    return ListTypeHolder.listType;
  }

  /**
   * Create instance based on the values in the buffer.
   */
  public ListMessageBase(ByteBuffer buffer) {
    super(buffer);
  }

  @Override
  public void toBytes(ByteBuffer buffer) {
    // Adds no fields of its own beyond the parent's.
    super.toBytes(buffer);
  }
}
