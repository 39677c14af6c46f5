package app.sync;

import java.nio.ByteBuffer;

/**
 * A business code: the code text a company is set up or redeemed with. Written as a string.
 */
public final class BusinessCode {

	private final String code;

	private BusinessCode(String code) {
		this.code = code;
	}

	public static BusinessCode read(ByteBuffer buffer) {
		return new BusinessCode(IntCodec.readString(buffer));
	}

	public static BusinessCode parseCode(ByteBuffer buffer) {
		return read(buffer);
	}

	public void toBytes(ByteBuffer buffer) {
		IntCodec.writeString(code, buffer);
	}

	@Override
	public String toString() {
		return code;
	}
}
