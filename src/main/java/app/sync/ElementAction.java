package app.sync;

import java.nio.ByteBuffer;

/**
 * One action in an ActionsMessage, the reply to an ElementKeyIntsMessage. The first commit gives
 * no layout for it, so it is passed on as it is: on the wire an int length followed by its bytes.
 */
public class ElementAction extends LazyBytes {

	public ElementAction(ByteBuffer src) {
		super(src);
	}

	public static ElementAction readFrom(ByteBuffer src) {
		return new ElementAction(src);
	}
}
