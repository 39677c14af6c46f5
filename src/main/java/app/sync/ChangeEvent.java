package app.sync;

/**
 * A change of a loaded result, reported on its event source: the element whose listeners hear
 * about it.
 */
public class ChangeEvent {
	private final Result source;
	private final Result changed;
	private final EventType type;

	public ChangeEvent(final Result source, final Result changed, final EventType type) {
		this.source = source;
		this.changed = changed;
		this.type = type;
	}
}
