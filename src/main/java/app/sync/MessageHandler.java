package app.sync;

/**
 * Visitor that peer messages apply themselves to.
 */
public interface MessageHandler {

	void handle(CertificateWrapper certificate);
}
