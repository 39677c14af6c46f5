package app.sync;

/**
 * A group's secret web link, which SecretLinkListener creates or resets through AddLinkDialog.
 */
public interface SecretLinkModel {

	boolean hasSecretLink();

	/** The whole link; null while there is none. */
	String getLink();

	/** The link becomes the share address with the part's key. */
	void setLinkPart(LinkPart part);

	/** The model of the dialog that asks for the new link's key. */
	AddLinkModel createAddLinkModel();
}
