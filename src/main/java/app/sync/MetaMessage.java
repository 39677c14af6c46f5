package app.sync;

/**
 * A message of the given kind to a peer, with the record it carries. The destination's descriptor
 * appends its meta data to the packet; the flag selects its alternate meta form.
 */
public class MetaMessage {

	private final int kind;
	private final boolean alternateMode;
	private final PeerDescriptor destination;
	private final Options options;

	public MetaMessage(int kind, boolean alternateMode, PeerDescriptor destination, Options options) {
		this.kind = kind;
		this.alternateMode = alternateMode;
		this.destination = destination;
		this.options = options;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[kind=" + kind + ", alternateMode=" + alternateMode + ", destination=" + destination + ", " + options + "]";
	}
}
