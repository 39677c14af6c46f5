/*
 * Control message carrying an optional Subscription array, which applyTo passes to a
 * SubscriptionsTarget through setSubscriptions; the cast needs the target to implement that
 * interface. Null and empty arrays stay distinct on the wire: null is a single zero byte, while an
 * empty array writes a presence byte followed by a zero length.
 */
package app.sync;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class SubscriptionsMessage extends ControlMessage {
	private Subscription[] subscriptions;


	public SubscriptionsMessage(Subscription[] omitted) {
		this.subscriptions=omitted;
	}

	@Override
	public void applyTo(Object object) {
		((SubscriptionsTarget)object).setSubscriptions(subscriptions);
	}

	@Override
	public byte getType() {
		return 5;
	}

	public SubscriptionsMessage(ByteBuffer buf) {
		super(buf);
		assert buf!=null;
		byte subscriptionsPresent=buf.get();
		if (subscriptionsPresent!=0) {
			int length=IntCodec.readLength(buf);
			// Rejecting counts below zero or beyond the remaining bytes stops a bad length from
			// sizing the array before any element is read.
			if (length<0 || length>buf.remaining()) {
				throw new BufferUnderflowException();
			}
			subscriptions=new Subscription[length];
			for (int arrayIndex=0; arrayIndex<length; arrayIndex++) {
				final Subscription element=Subscription.fromBytes(buf);
				subscriptions[arrayIndex]=element;
			}
		} else {
			subscriptions=null;
		}
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf!=null;
		if (subscriptions!=null) {
			byte present=1;
			buf.put(present);
			IntCodec.writeLength(subscriptions.length, buf);
			for (final Subscription element : subscriptions) {
				element.toBytes(buf);
			}
		} else {
			byte nullElement=0;
			buf.put(nullElement);
		}
	}

	@Override
	public String toString() {
		String result=super.toString();
		if (subscriptions!=null) {
			result+="\t\tSubscription["+subscriptions.length+"]:\n";
			for (final Subscription element : subscriptions) {
				result+="\t\t\tvar2: "+element+"\n";
			}
		}
		return result;
	}
}
