package app.sync;

/**
 * The parts the storage quota is made of, each with the colours of its segment of the usage bar:
 * a base colour and a lighter one the gradient ends in.
 */
public enum StorageType {
	BASE(0x4a7ab5, 0x8fb4e0),
	PURCHASE(0x4f9a3c, 0x93d07f),
	CODE(0xd08a1e, 0xf2c069),
	INVITE(0x8a4fa8, 0xc196d8),
	TRADE(0x2f9c9c, 0x7fd3d3);

	private final int base;

	private final int gradientEnd;

	private StorageType(int base, int gradientEnd) {
		this.base = base;
		this.gradientEnd = gradientEnd;
	}

	private int rgb(boolean atGradientEnd) {
		return atGradientEnd ? gradientEnd : base;
	}

	public int getRed(boolean atGradientEnd) {
		return (rgb(atGradientEnd) >> 16) & 0xff;
	}

	public int getGreen(boolean atGradientEnd) {
		return (rgb(atGradientEnd) >> 8) & 0xff;
	}

	public int getBlue(boolean atGradientEnd) {
		return rgb(atGradientEnd) & 0xff;
	}
}
