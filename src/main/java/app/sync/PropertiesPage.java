/*
 * Shows a properties page for one file item and tracks its progress in the background. When the
 * item is a tree node, the constructor picks the items to track and starts a TransferRunner whose
 * progress the getters and listeners read. For a company the runner tracks the company's groups,
 * not the item itself. stop cancels a runner that is still busy. createSummary must run before
 * addDetails, because the header only exists after that call.
 */
package app.sync;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PropertiesPage extends PageBase
{

	private final FileItem3		task;

	private TransferRunner		runner;

	private PageHeader			pageHeader;

	private ActionHost location;

	private final ProgressListener	listener;

	public PropertiesPage(FileItem3 task, ActionHost location)
	{
		this.task = task;
		this.location = location;
		this.listener = new PropertiesProgressListener(this);
		task.setListener(listener);

		if (task instanceof TreeNode)
		{
			// check whether the item is shared or has a set accessor
			boolean grouped = false;
			// grouped stays false for items that are not linked, and also when reading the
			// accessor throws.
			try
			{
				grouped = task instanceof LinkedFileItem
						&& (((LinkedFileItem) task).getAccessor().isShared() || ((LinkedFileItem) task).getAccessor() instanceof SetAccessor);
			} catch (ItemException e)
			{
				// leave at default value
			}

			ProgressDialogModel progressWindow = new ProgressDialogModel<Void>(
					location.getHost(), "", ""); 

			List<FileItem3> trackItems = Collections.singletonList(task);
			// if acting on a company track the groups of the company instead
			if (((task instanceof SyncItemWrapper) && (((SyncItemWrapper) task).getCompany() instanceof Company)))
			{
				List<FileItem3> tasks = new ArrayList<FileItem3>();
				try
				{
					for (FileEntry<ElementHandler> governed : ((Company) ((SyncItemWrapper) task).getCompany()).getGroupMemberships())
					{
						AdminAccount group = (AdminAccount) governed.resolve();
						tasks.add(LinkedFileItem.of(group));
					}
				} catch (ItemException e)
				{
					// tasks still replaces trackItems after a failure, so tracking goes on with
					// the groups collected before the error, possibly none.
					AppHost.getMainWindow().showError(
							new FeedbackException(e, false));
				}

				trackItems = tasks;
			}

			// The progress window is attached before start, so it sees every update from the
			// runner.
			runner = new TransferRunner(trackItems, progressWindow,
					new PropertiesRunnerCallback(this), true, grouped);
			progressWindow.attach(runner);
			runner.start();
		}
	}

	/** {@inheritDoc} */
	@Override
	public DialogContext createPanel()
	{
		return new DialogContext(DialogHost.getParentShell(), null);
	}

	public FileItem3 getTask()
	{
		return task;
	}

	public boolean isFinished()
	{
		return this.runner.isFinished();
	}

	/**
	 * Returns <code>true</code> if the accessor of the linked file item can
	 * write, <code>false</code> otherwise or if the item cannot be read.
	 * 
	 */
	public boolean isWritable()
	{
		try
		{
			if (!(task instanceof LinkedFileItem))
				return false;
			return ((LinkedFileItem) task).getAccessor().canWrite();
		} catch (ItemException e)
		{
			return false;
		}
	}

	public FileChecker createSecurityPage() throws ItemException
	{
		return new FileChecker(location, (NodeContent) ((LinkedFileItem) task).getAccessor());
	}

	/** {@inheritDoc} */
	@Override
	public void stop()
	{
		super.stop();
		// Cancelling goes through the progress model, and only when a runner was created and has
		// not finished yet.
		if (this.runner != null && !this.runner.isFinished())
			this.runner.getProgressModel().cancel();
	}

	/** {@inheritDoc} */
	@Override
	public String getTitle()
	{
		return Messages3.getString("PropertiesFacade.ShellTitle"); //$NON-NLS-1$
	}

	/**
	 * Appends the given details into the form.
	 * 
	 */
	public void addDetails(Image2 details)
	{
		// pageHeader is assigned only in createSummary.
		pageHeader.addDetails(details);
	}

	/** {@inheritDoc} */
	@Override
	public PageHeader createSummary()
	{
		String fileName;
		try
		{
			fileName = Messages3.getString("PropertiesFacade.Properties.of", //$NON-NLS-1$
					task.getDisplayName(true));
		} catch (ItemException e)
		{
			fileName = Messages3.getString("PropertiesFacade.Properties"); //$NON-NLS-1$
		}
		// Each call builds a fresh header and replaces the earlier one, so later details go to the
		// newest header.
		pageHeader = new PageHeader(fileName, "", null);
		return pageHeader;
	}

	public long getProgressMax()
	{
		return runner.getProgressModel().getMax();
	}

	public long getProgress()
	{
		return this.runner.getProgress();
	}

	public long getRemaining()
	{
		return this.runner.getRemaining();
	}

	public void addProgressListener(ProgressOwner observer)
	{
		this.runner.getProgressModel().addProgressListener(observer);
	}

	public ActionHost getLocation()
	{
		return location;
	}

	public File getFile() throws ItemException
	{
		// The task must be a LinkedFileItem whose accessor is a SyncBackup with a LocalLocation
		// source; any other kind fails the cast.
		return new File(((LocalLocation) ((SyncBackup) ((LinkedFileItem) task).getAccessor()).getLocalSource()).getPath());
	}
}
