package app.sync;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The status notices of syncs and backups; the ones the user chose to ignore are kept here.
 */
public class StatusService {

	static final Logger log = LoggerFactory.getLogger(StatusService.class);

	/** Sync and backup jobs whose status notices the user ignores. */
	final Set<SyncBackup> ignoredInfos = new CopyOnWriteArraySet<SyncBackup>();
}
