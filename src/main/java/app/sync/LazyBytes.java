/*
 * Reads and writes a byte array as a four-byte length followed by the bytes. An empty instance
 * builds its array on first use through computeData, which throws unless a subclass overrides it.
 */
package app.sync;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class LazyBytes {
	private byte[] data;
	
	public LazyBytes() {}
	
	public LazyBytes(ByteBuffer src) {
		int length = src.getInt();
		// A negative or oversized length is rejected before allocating.
		if (length < 0 || length > src.remaining())
			throw new BufferUnderflowException();
		this.data = new byte[length];
		src.get(data);
	}

	public void toBytes(ByteBuffer out) {
		byte[] data = getData();
		out.putInt(data.length);
		out.put(data);
	}

	public byte[] getData() {
		if (data == null)
			data = computeData();
		return data;
	}
	
	protected byte[] computeData() {
		throw new InternalRuntimeException();
	}

	public static LazyBytes read(ByteBuffer src) {
		return new LazyBytes(src);
	}
}
