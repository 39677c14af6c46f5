/*
 * Signed request carrying one Subscription between a start and an end FileMarker. Its reply body
 * decodes as a SignedSubscriptionResetMessage, whose applyTo calls reset here and stores a fresh
 * reset message. A reply error with code 2401 becomes an InvalidSignatureException.
 */
package app.sync;

import java.nio.ByteBuffer;

/** Signed version of a subscription message. */
public class SignedSubscriptionMessage extends BaseMessage implements SubscriptionResetTarget {
	private Subscription subscription;
	private FileMarker startMarker;
	private FileMarker endMarker;
	private SignedSubscriptionResetMessage resetMessage;


	/**
	 * The marker is copied once and both start and end refer to that same copy, so the caller's
	 * marker stays separate but the two fields share one object.
	 */
	public SignedSubscriptionMessage(Subscription subscription, FileMarker marker) {
		this.subscription=subscription;
		this.startMarker=marker.copy();
		this.endMarker=startMarker;
	}

	@Override
	public final MessageHeader decodeBody(ByteBuffer buf) {
		return new SignedSubscriptionResetMessage(buf);
	}

	@Override
	public IndexException parseError(ByteBuffer buf) {
		// The absolute getShort peeks at the current position without moving it, so
		// super.parseError or the exception constructor still reads the buffer from the same
		// place.
		int errorCode=buf.getShort(buf.position());
		if (2401==errorCode) {
			return new InvalidSignatureException(buf);
		}
		return super.parseError(buf);
	}

	@Override
	public byte getType() {
		return 8;
	}

	@Override
	public final boolean isSigned() {
		return true;
	}

	@Override
	public void reset() {
		resetMessage=new SignedSubscriptionResetMessage();
	}

	@Override
	public MessageType2 getMessageKind() {
		return MessageType2.STANDARD;
	}

	/**
	 * Wire order is start marker, subscription, end marker, each behind a presence byte, and
	 * toBytes must keep exactly that order.
	 */
	public SignedSubscriptionMessage(ByteBuffer buf) {
		super(buf);
		assert buf!=null;
		byte startMarkerPresent=buf.get();
		if (startMarkerPresent==0) {
			startMarker=null;
		} else {
			startMarker=FileMarker.read(buf);
		}
		byte subscriptionPresent=buf.get();
		if (subscriptionPresent==0) {
			subscription=null;
		} else {
			subscription=Subscription.fromBytes(buf);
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
		if (subscription==null) {
			byte nullElement=0;
			buf.put(nullElement);
		} else {
			byte present=1;
			buf.put(present);
			subscription.toBytes(buf);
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
		result+="\t\tsubscription1: "+subscription+"\n";
		result+="\t\tzzzSignatureEndMarker: "+endMarker+"\n";
		return result;
	}
}
