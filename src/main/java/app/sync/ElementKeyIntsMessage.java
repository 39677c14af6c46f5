/*
 * Unsigned request message holding an optional ChildKey and an optional int array. Its reply body
 * decodes as an ActionsMessage, whose applyTo calls setActions on a ResultCallback2. This class
 * implements that interface, so the reply's actions end up wrapped in a new ActionsMessage in the
 * actions field. toBytes never writes that field and toString never prints it.
 */
package app.sync;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/** Message containing an element key and an optional set of integer values*/
public class ElementKeyIntsMessage extends BaseMessage implements ResultCallback2 {
	private ChildKey elementKey;
	private int[] intValues;
	private ActionsMessage actions;


	public ElementKeyIntsMessage(ChildKey elementKey, int[] intValues) {
		this.elementKey=elementKey;
		this.intValues=intValues;
	}

	@Override
	public final MessageHeader decodeBody(ByteBuffer buf) {
		return new ActionsMessage(buf);
	}

	@Override
	public IndexException parseError(ByteBuffer buf) {
		return super.parseError(buf);
	}

	@Override
	public byte getType() {
		return 18;
	}

	@Override
	public final boolean isSigned() {
		return false;
	}

	@Override
	public void setActions(ElementAction[] data) {
		actions=new ActionsMessage(data);
	}

	@Override
	public MessageType2 getMessageKind() {
		return MessageType2.STANDARD;
	}

	/**
	 * Reads fields in the order toBytes writes them: the key presence byte and key, then the
	 * int-array presence byte, length and values. Any nonzero presence byte counts as present,
	 * though toBytes always writes 1.
	 */
	public ElementKeyIntsMessage(ByteBuffer buf) {
		super(buf);
		assert buf!=null;
		byte elementKeyPresent=buf.get();
		if (elementKeyPresent==0) {
			elementKey=null;
		} else {
			elementKey=ChildKey.read(buf);
		}
		byte intValuesPresent=buf.get();
		if (intValuesPresent!=0) {
			int length=IntCodec.readLength(buf);
			// The count is checked against the remaining bytes before allocation, so a negative or
			// oversized length throws BufferUnderflowException instead of sizing the array.
			if (length<0 || length>buf.remaining()) {
				throw new BufferUnderflowException();
			}
			intValues=new int[length];
			for (int arrayIndex=0; arrayIndex<length; arrayIndex++) {
				final int element=IntCodec.readInt(buf);
				intValues[arrayIndex]=element;
			}
		} else {
			intValues=null;
		}
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf!=null;
		if (elementKey==null) {
			byte nullElement=0;
			buf.put(nullElement);
		} else {
			byte present=1;
			buf.put(present);
			elementKey.toBytes(buf);
		}
		if (intValues!=null) {
			byte present=1;
			buf.put(present);
			IntCodec.writeLength(intValues.length, buf);
			for (final int element : intValues) {
				IntCodec.writeInt(element, buf);
			}
		} else {
			byte nullElement=0;
			buf.put(nullElement);
		}
	}

	@Override
	public String toString() {
		String result=super.toString();
		result+="\t\telementkey1: "+elementKey+"\n";
		if (intValues!=null) {
			result+="\t\tint["+intValues.length+"]:\n";
			for (final int element : intValues) {
				result+="\t\t\tvar2: "+element+"\n";
			}
		}
		return result;
	}
}
