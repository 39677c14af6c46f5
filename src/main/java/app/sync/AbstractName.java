package app.sync;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;

/**
 * A name that makes its own successors, for picking a name that is not taken yet: successor
 * gives the next name to try, as nextName spells it and newInstance builds it.
 */
public abstract class AbstractName extends ElementType {

	/** Longest name, in UTF-8 bytes, that a file system takes. */
	private static final int MAX_BYTES = 255;

	/**
	 * @param normalize keep the name in Unicode normal form C, as getName then gives it
	 */
	protected AbstractName(final String name, final boolean normalize) throws CopyException {
		super(normalize && name != null ? Normalizer.normalize(name, Normalizer.Form.NFC) : name);
	}

	protected AbstractName(final ByteBuffer source) {
		super(source);
	}

	/** The text of the name that follows baseName; elementDesc describes the element named. */
	protected abstract String nextName(String baseName, String elementDesc);

	protected abstract AbstractName newInstance(String name) throws CopyException;

	/** The next name to try when this one is taken. */
	public ElementType successor() {
		try {
			return newInstance(nextName(getName(), null));
		} catch (final CopyException e) {
			throw new ProtocolException3(e);
		}
	}

	/** Whether name is short enough to be stored: at most 255 bytes in UTF-8. */
	protected boolean isValid(final String name) {
		return name.getBytes(StandardCharsets.UTF_8).length <= MAX_BYTES;
	}
}
