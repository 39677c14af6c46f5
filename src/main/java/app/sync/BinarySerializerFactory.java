package app.sync;

public class BinarySerializerFactory implements CodecProvider {

	/**
	 * Create a new instance of this class.
	 */
	public BinarySerializerFactory() {
	}

	/**
	 * @return a new instance of BinarySerializer.
	 */
	@Override
	public MessageCodec getCodec() {
		// Each call returns a new codec instance.
		return new BinarySerializer();
	}
}
