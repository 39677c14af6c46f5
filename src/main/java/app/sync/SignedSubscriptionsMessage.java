/*
 * Signed request carrying an optional Subscription array framed by a start and an end FileMarker.
 * A reply body decodes as a SignedSubscriptionsResetMessage, whose applyTo calls reset through
 * SubscriptionsResetTarget and so stores a fresh reset message here. Reply errors with code 2401
 * become InvalidSignatureException, and all other codes go to the superclass.
 */
package app.sync;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/** Signed version of a number of subscriptions. */
public class SignedSubscriptionsMessage extends BaseMessage implements SubscriptionsResetTarget {
	private Subscription[] subscriptions;
	private FileMarker startMarker;
	private FileMarker endMarker;
	private SignedSubscriptionsResetMessage resetMessage;


	/**
	 * The start and end markers point at one copy of the given marker, so the caller keeps its own
	 * instance.
	 */
	public SignedSubscriptionsMessage(Subscription[] subscriptions, FileMarker marker) {
		this.subscriptions=subscriptions;
		this.startMarker=marker.copy();
		this.endMarker=startMarker;
	}

	@Override
	public final MessageHeader decodeBody(ByteBuffer buf) {
		return new SignedSubscriptionsResetMessage(buf);
	}

	@Override
	public IndexException parseError(ByteBuffer buf) {
		// The absolute getShort leaves the buffer position unchanged for whichever parser reads
		// the error next.
		int errorCode=buf.getShort(buf.position());
		if (2401==errorCode) {
			return new InvalidSignatureException(buf);
		}
		return super.parseError(buf);
	}

	@Override
	public byte getType() {
		return 10;
	}

	@Override
	public final boolean isSigned() {
		return true;
	}

	@Override
	public void reset() {
		resetMessage=new SignedSubscriptionsResetMessage();
	}

	@Override
	public MessageType2 getMessageKind() {
		return MessageType2.STANDARD;
	}

	public SignedSubscriptionsMessage(ByteBuffer buf) {
		super(buf);
		assert buf!=null;
		// Fields are read in the order start marker, subscription array, end marker, matching
		// toBytes, and any nonzero presence byte counts as present.
		byte startMarkerPresent=buf.get();
		if (startMarkerPresent==0) {
			startMarker=null;
		} else {
			startMarker=FileMarker.read(buf);
		}
		byte subscriptionsPresent=buf.get();
		if (subscriptionsPresent!=0) {
			int length=IntCodec.readLength(buf);
			// A count below zero or above the remaining bytes throws before allocation, which
			// keeps the array size within the buffer's size.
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
		byte endMarkerPresent=buf.get();
		if (endMarkerPresent==0) {
			endMarker=null;
		} else {
			endMarker=FileMarker.read(buf);
		}
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf!=null;
		if (startMarker==null) {
			byte nullElement=0;
			buf.put(nullElement);
		} else {
			byte present=1;
			buf.put(present);
			startMarker.toBytes(buf);
		}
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
		if (endMarker==null) {
			byte nullElement=0;
			buf.put(nullElement);
		} else {
			byte present=1;
			buf.put(present);
			endMarker.toBytes(buf);
		}
	}

	@Override
	public String toString() {
		String result=super.toString();
		result+="\t\taaaSignatureStartMarker: "+startMarker+"\n";
		// A null array prints no subscription lines, while an empty array prints a zero count.
		if (subscriptions!=null) {
			result+="\t\tSubscription["+subscriptions.length+"]:\n";
			for (final Subscription element : subscriptions) {
				result+="\t\t\tvar2: "+element+"\n";
			}
		}
		result+="\t\tzzzSignatureEndMarker: "+endMarker+"\n";
		return result;
	}
}
