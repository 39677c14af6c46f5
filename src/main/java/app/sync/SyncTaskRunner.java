package app.sync;

import java.io.File;

import javax.annotation.Nonnull;

import lombok.SneakyThrows;

import org.slf4j.Logger;

/**
 * Runs one sync action per call for its worker and reports the result back. When the worker's
 * decider is a LockingMergeResolver, the action's path stays locked across retries. Status and
 * progress messages, and the index of the worker they belong to, are stored until the next reset.
 * The volatile running flag can be read from other threads while an action executes.
 */
public class SyncTaskRunner implements TaskRunner {

	private volatile boolean running;
	private Logger logger;
	private String statusMessage;
	private String progressMessage;
	/**
	 * Index of the worker whose action the status message describes, or -1 when idle.
	 */
	private int taskId;
	
	public SyncTaskRunner(Logger logger){
		this.logger = logger;
		reset();
	}
	
	@Override
	@SneakyThrows
	public void run(@Nonnull DetailsCellKey<SyncAction2,SyncWorker> pair) {
		running = true;
		SyncAction2 change = pair.action;
		SyncWorker worker = pair.worker;
		LockingMergeResolver resolver = null;
		
		if(worker != null && worker.getDecider() != null &&
				worker.getDecider() instanceof LockingMergeResolver){
			resolver = (LockingMergeResolver) worker.getDecider();
			// Locked before the loop and released in the finally only when no retry follows, so
			// the path stays locked across retries.
			resolver.lock(change.getPath());
		}
		
		while(true){
			boolean retry = false;
			try {
				// A null or dead worker skips the action and clears running; no status update is
				// made and the worker is not notified.
				if(worker != null && worker.isAlive()){
					formatStatus(change, worker);
					change.execute();
					updateStatus(pair.worker, change, null);
				} else {
					running = false;
				}
			} catch (FileOperationException e){
				updateStatus(pair.worker,change, e);
				return;
			} catch (RetryException e) {
				// Retries the same action every 500 ms with no limit until it succeeds or throws
				// something else.
				Thread.sleep(500);
				retry = true;
				continue;
			} catch (StateMismatchException e) {
				updateStatus(pair.worker,change, e);
				return;
			} finally {
				// Other exceptions leave through SneakyThrows without calling updateStatus, but
				// this finally still unlocks the path.
				if(resolver != null && !retry)
					resolver.unlock(change.getPath());
			}
			return;
		}
	}

	/**
	 * Clears running and the messages, then logs the description and calls complete when there is
	 * no error, or logs the failure message and cause and calls fail.
	 */
	private void updateStatus(SyncWorker worker, SyncAction2 action,SyncException e) {
		running = false;
		reset();
		if(worker != null && action != null){
			if(e == null){
				logInfo(worker.getName()+": "+action.getDescription());
				worker.complete(action);
			} else {
				logInfo(worker.getName()+": "+action.getFailureMessage());
				logInfo(e.getMessage());
				if(e.getCause() != null){
					logInfoWithCause("Cause: ", e);
				}
				worker.fail(action,e);
			}
		}
	}

	private void logInfo(String msg) {
		if(logger != null)
			logger.info(msg);
		
	}
	
	private void logInfoWithCause(String msg, SyncException e) {
		if(logger != null)
			logger.info(msg,e);
		
	}

	public void setLogger(Logger newLogger){
		this.logger = newLogger;
	}

	@Override
	public boolean isRunning() {
		return running;
	}
	
	public String getStatusMessageFor(int taskId){
		// Returns the stored status only to the worker whose index matches; any other index, or
		// any index while idle, gets an empty string.
		if(this.taskId == taskId)
			return statusMessage;
		return "";
	}
	
	private void formatStatus(SyncAction2 action, SyncWorker worker) {
		// The two conflict types share messages, as do UPDATE and REPLACE; any other type is
		// logged and gets an empty status.
		switch(action.getType()){
		case DELETION:
			progressMessage = Messages3.getString("SyncExecutor.Delete",
					worker != null?worker.getName():Messages3.getString("SyncExecutor.TaskUnknown"),
					action.getPath().toPath(File.separatorChar));
			statusMessage = Messages3.getString("SyncExecutor.DeleteSimple",
					action.getPath().getName().getName(),
					action.getLocationName());
			break;
		case CREATION:
			progressMessage = Messages3.getString("SyncExecutor.Creation",
					worker != null?worker.getName():Messages3.getString("SyncExecutor.TaskUnknown"),
					action.getPath().toPath(File.separatorChar));
			statusMessage = Messages3.getString("SyncExecutor.CreationSimple",
					action.getPath().getName().getName(),
					action.getLocationName());
			break;
		case CONFLICT2WAY:
		case CONFLICT1WAY:
			progressMessage = Messages3.getString("SyncExecutor.Conflict",
					worker != null?worker.getName():Messages3.getString("SyncExecutor.TaskUnknown"),
					action.getPath().toPath(File.separatorChar));
			statusMessage = Messages3.getString("SyncExecutor.ConflictSimple",
					action.getPath().getName().getName(),
					action.getLocationName());
			break;
		case UPDATE:
		case REPLACE:
			progressMessage = Messages3.getString("SyncExecutor.Replace",
					worker != null?worker.getName():Messages3.getString("SyncExecutor.TaskUnknown"),
					action.getPath().toPath(File.separatorChar));
			statusMessage = Messages3.getString("SyncExecutor.ReplaceSimple",
					action.getPath().getName().getName(),
					action.getLocationName());
			break;
		default:
			logInfo("UnExpected change Type: "+action.getType());
			statusMessage = "";
			progressMessage = Messages3.getString("SyncExecutor.Nothing",
					worker != null?worker.getName():Messages3.getString("SyncExecutor.TaskUnknown"));
			break;
		}
		// A null worker leaves taskId at -1, so no index matches getStatusMessageFor.
		if(worker != null)
			taskId = worker.getIndex();
		else
			taskId = -1;
		
	}

	private void reset() {
		statusMessage = "";
		progressMessage = Messages3.getString("SyncExecutor.Idle");
		taskId = -1;
	}

}
