/*
 * Sets the modification date of the item at a path in the current session's file system. It reads
 * a path and a millisecond timestamp, looks the node up and applies the date, turning each listed
 * failure into an ErrorCodeException; success returns an empty message.
 */
package app.sync;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

final class ChangeDateCommand extends Command2
{
	final CommandRegistry registry;

	ChangeDateCommand(CommandRegistry registry)
	{
		super("changeDate");
		this.registry = registry;
	}

	@Override
	protected ApiMessage doExecute(CommandArguments args, PrintStream out) throws CommandExecutionException, InterruptedException
	{
		String path = args.getString(0);
		// Parsed before the try block, so a failure to read the number is not converted by the
		// catches below.
		long date = args.getLong(1);
		try
		{
			this.registry.session.getCurrentContext().getFileSystem().getNode(new NodeRef(path), false).setModificationDate(date, true);
			return new ApiMessage();
		} catch (CopyException e) {
			throw new ErrorCodeException(e);
		} catch (QuotaException e) {
			throw new ErrorCodeException(e);
		} catch (ItemException e) {
			throw new ErrorCodeException(e);
		} catch (CancelException e) {
			throw new ErrorCodeException(e);
		} catch (SessionException e) {
			throw new ErrorCodeException(e);
		}	
	}

	@Override
	public String getUsage()
	{
		return "changeDate path dateInMS";
	}

	@Override
	public String getHelp()
	{
		return "Sets the modification date of an item in milliseconds since 1.1.1970.";
	}
}
