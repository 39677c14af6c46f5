/*
 * Control message carrying an optional array of ElementAction values; applyTo passes that array to
 * a ResultCallback2 through setActions, so the target must implement that interface or the cast
 * throws. On the wire the ControlMessage header is followed by a presence byte and, when the byte
 * is present, a length and then each action in order.
 */
package app.sync;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ActionsMessage extends ControlMessage {
	private ElementAction[] actions;


	public ActionsMessage(ElementAction[] actions) {
		this.actions=actions;
	}

	@Override
	public void applyTo(Object object) {
		((ResultCallback2)object).setActions(actions);
	}

	@Override
	public byte getType() {
		return 19;
	}

	public ActionsMessage(ByteBuffer buf) {
		super(buf);
		assert buf!=null;
		byte actionsPresent=buf.get();
		if (actionsPresent!=0) {
			int length=IntCodec.readLength(buf);
			// A negative count, or one larger than the bytes left, throws before the array is
			// allocated, so a corrupt length cannot size an array beyond the buffer.
			if (length<0 || length>buf.remaining()) {
				throw new BufferUnderflowException();
			}
			actions=new ElementAction[length];
			for (int arrayIndex=0; arrayIndex<length; arrayIndex++) {
				final ElementAction element=ElementAction.readFrom(buf);
				actions[arrayIndex]=element;
			}
		} else {
			actions=null;
		}
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf!=null;
		if (actions!=null) {
			byte present=1;
			buf.put(present);
			IntCodec.writeLength(actions.length, buf);
			for (final ElementAction element : actions) {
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
		if (actions!=null) {
			result+="\t\tAction["+actions.length+"]:\n";
			for (final ElementAction element : actions) {
				result+="\t\t\tvar2: "+element+"\n";
			}
		}
		return result;
	}
}
