package app.sync;

/**
 * Receives the quota info that a request answers with.
 */
public interface QuotaInfoContainer {
	void addQuotaInfo(QuotaInfo info);
}
