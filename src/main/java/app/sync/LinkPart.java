package app.sync;

/**
 * The part of a group's secret web link that the user chose (AddLinkDialog): the key after the
 * share address.
 */
public class LinkPart {

	private final String key;

	public LinkPart(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
