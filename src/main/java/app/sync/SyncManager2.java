/*
 * Keeps a persisted list of directory-to-local-location syncs for one account and starts one
 * SyncThreadHolder per entry from a timer. The constructor prepares a per-user log folder and
 * starts the change executor thread, which also schedules the first timer run after 20 seconds
 * unless the noSync or noDeviceSync property is set. Each SyncTimerTask run calls scheduleNextRun,
 * which starts syncs not yet active and schedules the next run in five minutes, or in 30 seconds
 * after a read failure. dispose stops every worker, writes the list and stops the executor.
 */
package app.sync;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages local file syncs. Each sync starts
 * a new SyncThreadHolder.
 *
 */
public class SyncManager2
{
    private static final Logger log = LoggerFactory.getLogger(SyncManager3.class);
    
    private final String syncFilePrefix;
    
    /**
     * Null until the first timer run loads it from the sync file; addSync, removeSync and
     * findSyncInfo use it directly, so they need isLocationRead to be true first.
     */
    ArrayList<DetailsCellKey<DeviceRootFilter, LocalLocation>> syncs;
    /**
     * Filters whose worker has been started, so that a later run does not start the same sync
     * twice.
     */
    ArrayList<DeviceRootFilter> activeSyncs;
    /**
     * Running workers keyed by the filter's directory, the key that removeSync looks them up by.
     */
    private HashMap<TypedElement, SyncThreadHolder> syncRunners;
    private boolean paused = false;
    private boolean locationRead = false;
    
    /** Flag indicating dispose called **/
    private AtomicBoolean stopped;
    /**
     * Held while a timer run starts workers and while addSync, removeSync and dispose edit the
     * sync lists.
     */
    private Object lock;

    private AtomicInteger syncIdCounter;
    private FragmentStore session;
    private final LocationFactory syncSource;
    private ScheduledTask pendingTask;
    private ChangeExecutorThread executorThread;
	private final SyncTaskRunner changeExecutor; 
	private final TaskQueue2 changeLog; 
	private final File logDir;
    
    public SyncManager2 ( AccountRegistry sessionInfo , ApplicationContext context ) {
        File userLogDir = null;
        try {
			File parent = AppContext3.get().getPaths().getLogDir();
			userLogDir = new File(parent, sessionInfo.getProfile().getUser().getName());
			FileUtils.ensureDirectory(userLogDir);
		} catch (StorageException e) {
			log.warn("Failed to retrive sync log base");
		}
        finally {
        	// Assigned in finally so that the final field is set on both paths, and stays null
        	// when the log folder lookup failed.
        	logDir = userLogDir;
		}
		
        this.syncSource = new LocationFactory(context);
        this.session =sessionInfo.getFragmentStore();
        this.syncFilePrefix = "device.syns_";
        this.lock = new Object();
        changeExecutor = new SyncTaskRunner(null);
        changeLog = new TaskQueue2();
        stopped = new AtomicBoolean ( false );
        syncIdCounter = new AtomicInteger ();
        syncRunners = new HashMap<TypedElement, SyncThreadHolder>();
        activeSyncs =  new ArrayList<DeviceRootFilter>();
        startExecutor();
        
    }
    
    private void startTimer() {
		if( Globals.properties.getProperty("noSync")  == null && Globals.properties.getProperty("noDeviceSync")  == null  ){
			// Only the first run is scheduled here; every later run is scheduled by
			// scheduleNextRun.
			pendingTask = Scheduler.instance.scheduleAfter(20 * 1000, new SyncTimerTask(this));
		}
	}

	public void dispose()
    {
        synchronized ( lock )
        {
            // stopped is set under the same lock a timer run holds, so a run that comes afterwards
            // neither starts workers nor schedules another run.
            stopped.set ( true );
            stopAll(syncRunners.values());
            syncRunners.clear();
            activeSyncs.clear();
			try {
				// saveSyncs skips a null list, so disposing before the first load leaves the sync
				// file untouched.
				saveSyncs(getSyncFile(), syncs);
			} catch (IOException e) {
				log.error("persisting of syncs failed", e);
			}
        }
        stopExecutor();
    }

	private void startExecutor() {
		Logger log = createLogger("com.lanladex.service.user.sync.log.executorDLog", "ERL.log.txt");
		// createLogger returns null when no log folder exists, so the class logger is used
		// instead.
		if( log == null ){
			log = LoggerFactory.getLogger(SyncManager3.class);
			log.error("initializing change executor log failed ");
		}

		changeExecutor.setLogger(log);
        if ( executorThread == null ){
            executorThread = new ChangeExecutorThread(changeExecutor, changeLog, "Sync Change Executor Device");
            executorThread.start();
        }
        startTimer();
	}
	
    private void stopExecutor() {
        if ( executorThread != null ){
            executorThread.interrupt();
            executorThread = null;
            changeLog.clean();
        }
	}
    
    /**
     * Returns true only when reading the sync file failed, which makes scheduleNextRun retry after
     * 30 seconds. The list is read once and kept afterwards.
     */
    private boolean startPendingSyncs() {
        if( !paused ){
            try {
                if ( syncs == null )
                {
                    syncs = loadSyncs(this.getSyncFile());
                    locationRead = true;
                }
                synchronized ( lock )
                {
                    Iterator<DetailsCellKey<DeviceRootFilter, LocalLocation>> i = syncs.iterator();
                    while ( i.hasNext() ) 
                    {
                        DetailsCellKey<DeviceRootFilter, LocalLocation> next = i.next();
                        
                        // Dont start an existing sync
                        if( !activeSyncs.contains( next.key)  ){
                        	
                            DeviceRootFilter key = next.key;
                            LocalLocation fileLocation = next.value;    
                            File file = new File ( fileLocation.getPath()) ;
                            
                            String dbPath = fileLocation.getPath();
                            String dbName = logNameFor(key);
                            String fileLogName = file.getName();
                            // Each sync gets its own log file from the local file name and the
                            // account key id, so a location path ending in photos with id 7 gives
                            // sync_photos_7.log.txt. Its log category comes from the directory's
                            // hash code.
                            String logfileName = new StringBuilder("sync_").append(fileLogName).append("_").append(session.getKey().getId()).append(".log.txt").toString();
                            String logCategory = new StringBuilder("com.lanladex.service.user.sync.log.").append(key.getDirectory().hashCode()).toString();
                            initFileLog(logCategory, logfileName);

                            if( !paused  && stopped.get() == false ){
                                SyncThreadHolder worker = new SyncThreadHolder(
                                		log,
                                		logCategory,
                                		dbPath, 
                                		dbName,
                                		syncSource,
                                		getChangeLog(),
                                		nextSyncId(),
                                		key,
                                		fileLocation );
                                // Marked active and stored by directory together, so that
                                // removeSync can stop the worker and a re-added sync can start
                                // again.
                                activeSyncs.add(key);
                                syncRunners.put(key.getDirectory(),worker);
                                worker.start();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                log.error("Unable to read syncs", e);
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the db name under which a sync keeps its state.
     */
	private String logNameFor(DeviceRootFilter key) {
		// For account id 7 and a directory hash of 42 this gives _7_42_. The name depends only on
		// these two values, so addSync can find an old state under it.
		return new StringBuilder("_").append(session.getKey().getId()).append("_").append(key.getDirectory().hashCode()).append("_").toString();
	}

    /**
     * Only a run more than 30 seconds away is moved, by handing its task to Scheduler.reschedule.
     */
    public synchronized void rescheduleIfNeeded() {
        if(pendingTask.remaining() > 30 * 1000 ){
            Runnable pending = pendingTask.getTask();
            if(pending != null){
                pendingTask = Scheduler.instance.reschedule(pending);
            }
        }
    }

	/**
	 * Stops all remaining running tasks
	 */
	private void stopAll(Collection<SyncThreadHolder> coll) {
		if ( coll != null ){
            Iterator<SyncThreadHolder> i = coll.iterator();
            while( i.hasNext() ){
                SyncThreadHolder runner = i.next();
                runner.stop();
            }
        }
	}

	/**
	 * Starts pending syncs and schedules the next run.
	 */
	final void scheduleNextRun() {
	    if ( !stopped.get () ){
	        long interval = 5 * 60 * 1000L;
	        if(startPendingSyncs()){
	            interval = 30 * 1000L;
	        }
	        pendingTask = Scheduler.instance.scheduleAfter( interval, new SyncTimerTask(this));
	    }
    }
	
	public void initFileLog(String logName, String pathName ) {
		if( logDir == null ){
			log.error(new StringBuilder("unable to init file log for").append(logName).toString());
		}
		else {
			// Sets up a rolling file log with a 4MB size argument; createLogger passes 15MB and
			// also returns the logger.
			FileLogConfigurator.configure(logName, new StringBuilder(logDir.getAbsolutePath()).append(File.separator).append(pathName).toString(), 1, 5, "4MB");
		}	
	}

	public Logger createLogger(String categoryName, String pathName ) {
		if( logDir == null ){
			log.error(new StringBuilder("unable to init file log for").append(categoryName).toString());
		}
		else {
			return FileLogConfigurator.configure(categoryName, new StringBuilder(logDir.getAbsolutePath()).append(File.separator).append(pathName).toString(), 1, 5, "15MB");
		}
		return null;
	}

	public TaskQueue2 getChangeLog() {
		return changeLog;
	}
	
    public int nextSyncId() {
        return syncIdCounter.incrementAndGet();
    }

    private synchronized File getSyncFile() throws IOException {
        // Named from syncFilePrefix and the account key as a long. The file is created empty on
        // first use, so loadSyncs then returns an empty list.
        File file = new File ( AppContext3.get().getPaths().getSyncDir(), new StringBuilder(syncFilePrefix) .append(session.getKey().toLong()).toString() );
        if ( file.exists ()){
        	return file;
        }
        if ( file.createNewFile() ){
        	return file;
        }
        throw new IOException ("Unable to create sync info file");
    }

    /**
     * Loads a list of available syncs
     */
    private ArrayList<DetailsCellKey<DeviceRootFilter, LocalLocation>> loadSyncs( File file ) throws IOException
    {
        FileInputStream is = new FileInputStream ( file );
        ArrayList<DetailsCellKey<DeviceRootFilter, LocalLocation>> result = new ArrayList<DetailsCellKey<DeviceRootFilter, LocalLocation>>();

        try {
            FileChannel ch = is.getChannel();
            ByteBuffer buf = ByteBuffer.allocate ((int) file.length());
            try {
                while(buf.hasRemaining ()) {
                    ch.read ( buf );
                }
            } finally {
                ch.close ();
            }

            buf.flip();
            while ( buf.hasRemaining() )
            {
                // Skips one byte before each entry, then reads a DirectoryRef and a LocalLocation,
                // so the layout must match what saveSyncs writes through toBytes and writeTo.
                buf.get();
                DirectoryRef key = new DirectoryRef(buf);
                DeviceRootFilter filter = new DeviceRootFilter( key );
                LocalLocation location = new LocalLocation();
                location.readFrom( buf );
                
                result.add ( new DetailsCellKey<DeviceRootFilter, LocalLocation>(filter, location));
            }
            
            return result;
        } finally {
            is.close ();
        }
    }

    private void saveSyncs ( File out, ArrayList<DetailsCellKey<DeviceRootFilter, LocalLocation>> availableSyncs ) throws IOException
    {
    	if(availableSyncs != null){
	        // Writes to a .tmp sibling first, then deletes the old file and renames the temp file
	        // to its name.
	        File tmpFile = new File ( out+".tmp");
	        tmpFile.createNewFile ();
	        FileOutputStream os = new FileOutputStream ( tmpFile );
	        try {
	        Iterator<DetailsCellKey<DeviceRootFilter, LocalLocation>> i = availableSyncs.iterator();
	        while ( i.hasNext() ) {
	            DetailsCellKey<DeviceRootFilter, LocalLocation> nextSync = i.next();
	            DirectoryRef dirId=nextSync.key.getDirectory();
	            os.write(dirId.toBytes() );
	            nextSync.value.writeTo(os);
	        }
	        
	        } finally {
	            os.close ();
	        }
	        out.delete ();
	        tmpFile.renameTo( out );
    	}
        
    }

    public void addSync( DeviceRootFilter dir, LocalLocation device ) throws DbSyncException {
        assert locationRead : "location not read yet";
        DetailsCellKey<DeviceRootFilter, LocalLocation> data = new DetailsCellKey<DeviceRootFilter, LocalLocation>(dir,device);
        
		File dbDir = AppContext3.get().getPaths().getDbDir();
		String dbName = logNameFor(dir);
		File oldLastState = new File(dbDir,dbName );
		// A state db left under this sync's name is passed to DbEntryStore.abandon before the
		// entry is added, since a re-added directory gets the same name.
		if( oldLastState.exists() ){
			new DbEntryStore(dbDir, dbName, log).abandon();
		}

		synchronized ( lock ) {
		syncs.add(data);
        try {
            saveSyncs(this.getSyncFile (), syncs );
        } catch (IOException ex) {
            log.error("persisting of syncs failed",ex);
        }
		}
        rescheduleIfNeeded();
    }

    public void removeSync( DirectoryRef dirKey){
        assert locationRead : "location not read yet";
        synchronized ( lock ){
            DetailsCellKey<DeviceRootFilter, LocalLocation> delete=null;
            Iterator<DetailsCellKey<DeviceRootFilter, LocalLocation>> it=syncs.iterator();
            while ( it.hasNext() )
            {
                DetailsCellKey<DeviceRootFilter, LocalLocation> cell = it.next ();
                if ( cell.key.getDirectory ().equals ( dirKey )){
                    delete=cell;
                    break;
                }
            }
            
            // The persisted entry, the worker and the active mark are dropped together. The sync
            // file is rewritten only by a later addSync or by dispose.
            if ( delete!= null){
                syncs.remove(delete);
                SyncThreadHolder runner=syncRunners.remove( dirKey);
                activeSyncs.remove(delete.key);
                if ( runner != null ){
                    runner.stop();
                }
                rescheduleIfNeeded();
            }

        }
    }


    /**
     * Checks whether a sync exists for the given directory
     */
    public boolean hasSync( DirectoryRef dirKey ){
        // Returns false while the list is not yet loaded.
        if( syncs != null ){
            Iterator<DetailsCellKey<DeviceRootFilter, LocalLocation>> i = syncs.iterator ();
            while ( i.hasNext() ){
                DetailsCellKey<DeviceRootFilter, LocalLocation> entry = i.next();
            	if ( entry.key.getDirectory ().equals ( dirKey )){
                    return true;
                }
            }
        }
        return false;
    }

    public LocalLocation findSyncInfo( DirectoryRef dirKey ){
        // Returns the location of the first entry for the directory, or null when none matches.
        Iterator<DetailsCellKey<DeviceRootFilter, LocalLocation>> i = syncs.iterator ();
        while ( i.hasNext() ){
            DetailsCellKey<DeviceRootFilter, LocalLocation> entry = i.next();
    		if ( entry.key.getDirectory ().equals ( dirKey )){
                return entry.value;
            }
        }
        return null;
    }

    public boolean isLocationRead() {
        return this.locationRead;
    }
}
