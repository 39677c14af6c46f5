package app.sync;

/**
 * Names of the styles a page's panel is drawn in.
 */
public final class PanelStyles {

	/** The style of a panel that asks for none of its own. */
	public static final String DEFAULT = "default";

	private PanelStyles() {
	}

	public static String getDefault() {
		return DEFAULT;
	}
}
