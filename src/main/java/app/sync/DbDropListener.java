/*
 * Handles the cache's drop callbacks. Each one writes the cause to two logs: the caller-supplied
 * user log, and this class's own log, which adds a tag and the database name. It then rethrows the
 * cause wrapped in a DropException, so every drop path ends in an exception.
 */
package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lombok.SneakyThrows;

public class DbDropListener implements DropListener {
	
	private Logger logger = LoggerFactory.getLogger(DbDropListener.class);
	private String tag;
	private final Logger userLogger;
	
	private String dbName;

	public DbDropListener(String dbName, Logger userLogger) {
		super();
		this.dbName = dbName;
		this.userLogger = userLogger;
		
		this.tag = "@maintainer";
	}

	@Override
	public void dropUnreadableEntry(DbException exception) throws DropException {
		userLogger.error("Droping DB. Reason:", exception);
		// Both logs get the full stack trace; only this one carries the tag and database name, so
		// drops from different stores can be told apart.
		logger.error(tag + " Droping DB:" + dbName + " Reason:", exception);	
		
		throw new DropException(exception);
	}

	@Override
	public void dropDatabase(DbException exception) throws DropException {
		userLogger.error("Droping DB. Reason:", exception);
		logger.error(tag + " Droping DB:" + dbName + " Reason:", exception);		
		throw new DropException(exception);
	}

	@Override
	public void dropDatabase(KeyException exception) throws DropException {
		userLogger.error("Droping DB. Reason:", exception);	
		logger.error(tag + " Droping DB:" + dbName + " Reason:", exception);	
		
		throw new DropException(exception);
	}

	@Override
	@SneakyThrows
	public void dropDatabase(DbFatalException exception) {
		userLogger.error("Droping DB. Reason:", exception);
		logger.error(tag + " Droping DB:" + dbName + " Reason:", exception);	
		
		throw new DropException(exception);
	}

}
