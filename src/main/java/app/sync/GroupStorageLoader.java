package app.sync;

/** Loads the group storage details in the background. */
class GroupStorageLoader implements Runnable
{

	final GroupStorageDetailsPage owner;

	/** The task that delivers the group data. */
	private final MigrationTask	loadTask;

	/** The filter passed to the task. */
	private final FileMarker	options;

	/** The company whose groups are loaded. */
	private final CompanyName	group;

	GroupStorageLoader(GroupStorageDetailsPage form, MigrationTask driver,
			FileMarker filter, CompanyName company)
	{
		owner = form;
		loadTask = driver;
		options = filter;
		group = company;
	}

	@Override
	public void run()
	{
		// markLoaded runs only when loadGroups returns normally; on a FeedbackException the error
		// is shown and the page is never marked loaded.
		try
		{
			owner.loadGroups(loadTask, options, group);
			owner.markLoaded();
		} catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		} catch (FeedbackException ex)
		{
			AppHost.getMainWindow().showError(ex);
		}

	}

}
