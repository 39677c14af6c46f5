/*
 * Command failure with code 4 that names the item index and its error status.
 */
package app.sync;

import com.lanladex.api.CommandExecutionException;

public class ItemErrorException extends CommandExecutionException
{
	public ItemErrorException(int itemIndex, String status)
	{
		super(4, "Command item " + itemIndex + " is on error : " + status);
	}
}
