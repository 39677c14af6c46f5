/*
 * Result codes with int values; toBytes writes the value as four bytes, and readFrom reads it back
 * through fromCode, which gives null for unknown values.
 */
package app.sync;

import java.nio.ByteBuffer;

public enum ResultCode {
	OK(1), ERR_QUOTAFULL(101), ERR_ACCESS(102), ERR_GENERIC(200);

	private final int code;

	ResultCode(int code) {
		this.code = code;
	}

	public static ResultCode fromCode(int id) {
		for (ResultCode code : values()) {
			if (code.getCode() == id) {
				return code;
			}
		}

		return null;
	}

	public int getCode() {
		return code;
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.putInt(getCode());
	}

	public static ResultCode readFrom(ByteBuffer in) {
		return fromCode(in.getInt());
	}

}
