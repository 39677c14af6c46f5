/*
 * Carries one Subscription inside a message with type byte 45 and passes it on through applyTo.
 * The buffer constructor reads it with a presence byte and Message2.read, and toBytes writes the
 * same presence byte before the subscription's own bytes.
 */
package app.sync;

import java.nio.ByteBuffer;

/**
 * Convey the subscription
 */
public class SubscriptionMessage extends MessageBase {

  private Subscription subscription;

  /**
   * Create a new instance.
   */
  public SubscriptionMessage(Subscription subscription) {
    super();
    this.subscription = subscription;
  }

  @Override
  public void applyTo(Object target) {
    // The target must implement SubscriptionTarget, or the cast throws ClassCastException.
    SubscriptionTarget setter = (SubscriptionTarget) target;
    setter.setSubscription(subscription);
  }

  @Override
  public byte getType() {
    return 45;
  }

  /**
   * Create instance based on the values in the buffer.
   */
  public SubscriptionMessage(ByteBuffer buffer) {
    super(buffer);
    assert buffer != null;
    byte flag;
    // subscription
    flag = buffer.get();
    if (flag == 0) {
      subscription = null;
    } else {
      // The result of Message2.read is cast, so a nonzero flag followed by anything other than a
      // Subscription fails with ClassCastException.
      subscription = (Subscription) Message2.read(buffer);
    }
  }

  @Override
  public void toBytes(ByteBuffer buffer) {
    super.toBytes(buffer);
    assert buffer != null;
    if (subscription == null) {
      buffer.put((byte) 0x00);
    } else {
      buffer.put((byte) 0x01);
      subscription.toBytes(buffer);
    }
  }

  @Override
  public String toString() {
    String newline = "\n";
    String result = super.toString();
    String categoryId = "\t\t";
    // subscription 
    String categorySeparator = ": ";
    String category = "subscription0";
    result += categoryId + category + categorySeparator + subscription + newline;
    return result;
  }
}
