package app.sync;

/**
 * Commands reach the session through the package-visible session field, so it is set before any
 * command is built.
 */
public class CommandRegistry
{
	DialogService session;

	public CommandRegistry(CommandRegistry2 registry, DialogService session)
	{
		this.session = session;

		// Each command receives this registry. Registration order follows the list below.
		registry.register(new ChangeDateCommand(this));
		registry.register(new SecondFileCommand(this));
		registry.register(new AddFileCommand(this));
		registry.register(new FourthFileCommand(this));
		registry.register(new FifthFileCommand(this));
		registry.register(new SixthFileCommand(this));
		registry.register(new SeventhFileCommand(this));
		registry.register(new EighthFileCommand(this));
		registry.register(new NinthFileCommand(this));
		registry.register(new TenthFileCommand(this));
		registry.register(new EleventhFileCommand(this));
		registry.register(new TwelfthFileCommand(this));
		registry.register(new ThirteenthFileCommand(this));
	}
}
