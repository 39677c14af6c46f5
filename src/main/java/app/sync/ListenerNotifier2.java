/*
 * Asks each ActionHost of the main application window to refresh when run.
 */
package app.sync;

class ListenerNotifier2 implements Runnable
{
	final NotifierOwner owner;

	ListenerNotifier2(NotifierOwner owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		for (ActionHost handler : AppHost.getMainWindow().getHosts())
			handler.refresh();
	}
}
