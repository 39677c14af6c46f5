package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drop listener for stores whose content can be had again (caches): it logs the damage to the
 * given logger and lets the store drop the damaged data and go on.
 */
public class LoggerAdapter implements DropListener {

	private final Logger log;

	public LoggerAdapter() {
		this(LoggerFactory.getLogger(LoggerAdapter.class));
	}

	public LoggerAdapter(Logger log) {
		this.log = log;
	}

	@Override
	public void dropDatabase(DbException exception) {
		log.warn("Dropping the damaged store", exception);
	}

	@Override
	public void dropUnreadableEntry(DbException exception) {
		log.warn("Dropping an entry that can't be read", exception);
	}

	@Override
	public void dropDatabase(KeyException exception) {
		log.warn("Dropping an entry that can't be decoded", exception);
	}

	@Override
	public void dropDatabase(DbFatalException exception) {
		log.warn("Dropping a store of an unknown kind", exception);
	}
}
