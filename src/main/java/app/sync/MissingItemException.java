/*
 * Command failure with code 2 for an absent item, carrying either a default message built from the
 * index or a reason supplied by a subclass.
 */
package app.sync;

import com.lanladex.api.CommandExecutionException;

public class MissingItemException extends CommandExecutionException
{
	public MissingItemException(int index)
	{
		super(2, "Command item " + index + " is missing");
	}

	protected MissingItemException(int index, String reason)
	{
		super(2, reason);
	}
}
