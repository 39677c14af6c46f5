package app.sync;

/**
 * Addresses of the online help.
 */
public final class HelpLinks {

	private static final String MANUALS = "http://manuals.vendor.example/en/manuals/product-business/";

	private HelpLinks() {
	}

	/** The knowledge base of the business manuals. */
	public static String knowledgeBase() {
		return MANUALS;
	}

	/** The page on the storage plans and what makes up an account's storage. */
	public static String storageInfo() {
		return MANUALS + "storage/";
	}
}
