/*
 * Registers the date-change and upload commands, which reach the file system through the session
 * stored here.
 */
package app.sync;

public class CommandRegistry
{
	DialogService session;

	public CommandRegistry(CommandRegistry2 registry, DialogService session)
	{
		this.session = session;

		registry.register(new ChangeDateCommand(this));
		registry.register(new AddFileCommand(this));
	}
}
