/*
 * Supplies the MessageCodec an implementor uses for its messages.
 */
package app.sync;

public interface CodecProvider {
		
	public MessageCodec getCodec();

}
