/*
 * Starts uploads for each uploadable file in the selection, reporting problems per item instead of
 * stopping. Items with missing content, or whose node is not yet uploadable, get a feedback report
 * and are skipped. Download-style transfers are started with a shared timestamp and an
 * UploadStateListener, and their state is reported; any other transfer is started and executed
 * directly. When starting throws NoFragmentException, a ConvertFileTask is submitted to the
 * scheduler for that file. The action is disabled for empty selections, directory-like items,
 * items under a RoofDevice root and while syncing is paused.
 */
package app.sync;

import java.io.IOException;

/**
 * Starts the upload of a file to the storage cloud.
 */
public class FileUploadAction extends BaseAction {

	@Override
	public Action createAction(final ActionHost aWindow, final ActionParams params) {
		return super.buildAction(aWindow, ActionName.FILE_UPLOAD, params);
	}

	@Override
	public void performAction(final Selection selection, final int flags) throws InterruptedException, ItemException,
			FeedbackException {
		try {
			// One timestamp taken before the loop is passed to every transfer started in this
			// call, so they all share it.
			long tstamp = Clock.milliTime();

			for (AbstractFileView item : selection.getItems()) {
				if (item.getNode().isUploadable()) {
					MediaFile file = (MediaFile) item.getNode();
					FileContent content = file.getOrCreateContent();
					// The status is set before the missing-content check, so a skipped item keeps
					// this checking status.
					file.setStatus(Messages3.getString("FileUploadAction.Checking"));
					// Missing content is reported for the item, and the loop goes on.
					if (content.isMissing(true)) {
						report(new FeedbackException("Content of " + item.getName() + " is missing - skipped."));
						continue;
					}
					BaseTransfer executable = content.getTransfer();
					if (executable instanceof AbstractFileDownload) {
						try {
							DownloadState2 transferState = ((AbstractFileDownload) content.getTransfer()).startTransfer(
									tstamp, new ElementKey[]{file.getElementKey()});
							transferState.setTimestamp(tstamp);
							transferState.addListener(new UploadStateListener(this));
							// Waits 200 ms before reading the transfer's state description and
							// result message for the report.
							Thread.sleep(200);
							// Two nested feedbacks: the inner one holds the state and result
							// message, the outer one the info title and the item name with the
							// inner one attached.
							FeedbackException feedback = new FeedbackException(Messages3.getString(
									"JobState.JobState", transferState.getStateDescription()), transferState
									.getResult().getMessage(), false);
							feedback = new FeedbackException(Messages3.getString("InfoPopup.title"), //$NON-NLS-1$
									Messages3.getString("FileUploadAction.UploadState", //$NON-NLS-1$
											item.getName(), transferState.getStateDescription()), feedback, false);
							report(feedback);
						} catch (NoFragmentException ex) {
							BlobSite info = file.getContainer().getBlobSite();
							Scheduler.instance.submit(new ConvertFileTask(this, file, info, content));
							report(new FeedbackException("Old fragment file - trying to convert in background (see log).",
									ex));
						}
					} else {
						// Any transfer that is not an AbstractFileDownload is handled as a
						// DirectTransfer, started with no element keys and executed on this
						// thread.
						assert executable instanceof DirectTransfer;
						DirectTransfer direct = (DirectTransfer) executable;
						direct.startTransfer(tstamp, new ElementKey[0]);
						direct.execute();
					}
				} else {
					report(new FeedbackException(Messages3.getString("FileUploadAction.WaitForPendingTransaction",
							item.getName())));
				}
			}
		} catch (IOException ex) {
			// An IOException ends the whole action, so items after the failing one are not
			// processed.
			throw toFeedback(ex);
		} catch (MissingDataException mde) {
			throw new FeedbackException(Messages3.getString("FileUploadAction.NotHere", mde)); //$NON-NLS-1$
		}
	}

	/**
	 * Creates a storage handle for the content and uploads it to the given site; an IOException is
	 * reported rather than thrown.
	 */
	protected void uploadFile(MediaFile media, BlobSite active, FileContent content) {
		try {
			UploadRequest request = new UploadRequest(content, true);
	        ContentHandle handle = AppRegistry.getServices().getFileStorage().create(request);
	        content.upload(active, media.getFileEntity(), handle);
		} catch (IOException e) {
			report(new FeedbackException(e));
		}
	}
	
	@Override
	protected boolean isEnabled() {
		Selection sel = getSelection();
		if(sel.isEmpty()) {
			return false;
		}
		for(AbstractFileView item : sel.getItems()) {
			if(item.isDirectoryLike()) {
				return false;
			}
			if((item.getRootItem() instanceof RoofDevice)) {
				return false;
			}
		}
		// do not provide actions when syncing is paused by the user
		return (!AppRegistry.getServices().getSyncManager().isPaused());
	}
	
	@Override
	public Image2 getIcon() {
		return new ResourceImage("actions/arrow_fat_up.gif");
	}

}
