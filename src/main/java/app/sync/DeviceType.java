package app.sync;

/**
 * The kinds of device discovery reports, with the codes the native discovery library uses.
 */
public enum DeviceType {
	PC(1), NAS(2);

	private final int code;

	private DeviceType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
