package app.sync;

/**
 * A name the server does not allow for an element (a reserved name), reported with the name.
 * The type code 2413 is chosen here, next to CopyException (2411) and NameTooBigException (2412).
 */
public class IllegalNameException extends IndexException {

	private final String name;

	public IllegalNameException(final String name) {
		super("Illegal name: " + name);
		this.name = name;
	}

	@Override
	public short getType() {
		return 2413;
	}

	/** The name that was refused. */
	public String getName() {
		return name;
	}
}
