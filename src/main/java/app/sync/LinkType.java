package app.sync;

/**
 * Kind of link in a message text; its type is the link's class attribute.
 */
public enum LinkType {
	INTERNAL("internal"), EXTERNAL("external");

	private final String type;

	LinkType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
