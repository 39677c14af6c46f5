package app.sync;

import java.nio.ByteBuffer;

/**
 * Error that carries a text message.
 */
public class StringMessage extends IndexException {

  /**
   * Error code that getType reports for this message.
   */
  private static final short TYPE = 1815;

  private String text;

  /**
   * Create instance with the given text.
   */
  public StringMessage(String text) {
    super();
    this.text = text;
  }

  /**
   * Create new instance.
   */
  public StringMessage() {
    super();
  }

  /**
   * Create instance based on the values in the buffer.
   */
  public StringMessage(ByteBuffer source) {
    super(source);
  }

  @Override
  public short getType() {
    return TYPE;
  }

  public String getText() {
    return text;
  }

  @Override
  protected void readBody(ByteBuffer source, int keySignals) {
    // Text is read only when keySignals is nonzero. Otherwise text keeps its current value.
    if (keySignals != 0) {
      text = IntCodec.readText(source);
    }
  }

  @Override
  protected void writeBody(ByteBuffer target) {
    // Writes the text unconditionally, while reading depends on keySignals.
    IntCodec.writeText(text, target);
  }
}
