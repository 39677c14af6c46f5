package app.sync;

import java.util.List;

/**
 * A view of the orphan files a usage check found (contents the account pays for that are under
 * neither its files nor its group postings), from the given index on.
 */
public class OrphanFilesView {

	private final AccountRegistry session;

	private final List<BlobUsage> orphans;

	public OrphanFilesView(final AccountRegistry session, final UsageIterator usages, final int first) {
		this.session = session;
		final List<BlobUsage> all = usages.getOrphans();
		this.orphans = all.subList(Math.min(first, all.size()), all.size());
	}

	public AccountRegistry getSession() {
		return this.session;
	}

	public List<BlobUsage> getOrphans() {
		return this.orphans;
	}
}
