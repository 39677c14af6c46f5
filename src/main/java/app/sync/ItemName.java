package app.sync;

/**
 * The name a new item (a business group) is to be created with, as the user typed it; the server
 * checks whether it is allowed and free.
 */
public class ItemName {
	private final String name;

	public ItemName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
