/*
 * Uploads one local file into a folder of the current session's file system and returns the new
 * item's identifier. The first argument is the local source path and the second a destination path
 * that must resolve to a folder node. Each failure type from the session, quota, item and upload
 * layers is rethrown as an ErrorCodeException, with upload failures given code 128 and a
 * non-folder destination code 108.
 */
package app.sync;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

final class AddFileCommand extends Command2
{
	final CommandRegistry registry;

	AddFileCommand(CommandRegistry registry)
	{
		super("addFile", "addFile source destinationPath, e.g. addFile test.mp3 YourLanladexName/Test");
		this.registry = registry;
	}

	@Override
	protected ApiMessage doExecute(CommandArguments context, PrintStream out) throws CommandExecutionException, InterruptedException
	{
		File source = new File(context.getString(0));
		String destination = context.getString(1);
		try
		{
			// Checked before the session is touched, so a missing source or a directory fails with
			// code 1 without any remote lookup.
			if (!source.isFile())
			{
				throw new ErrorCodeException(1, source + " is not a file.");
			}
			FileNode node = this.registry.session.getCurrentContext().getFileSystem().getNode(new NodeRef(destination), false);
			// Only a NodeContent node can receive the upload; any other node type is reported as
			// not being a folder.
			if (!(node instanceof NodeContent))
				throw new ErrorCodeException(108, destination + " is not a folder.");
			node.setMode(0);
			// Progress is reported to the command's output stream, and the file keeps its local
			// name at the destination.
			ChildKey file = ((NodeContent)node).uploadFile(source, source.getName(), new ConsoleProgressListener(out), true);
			out.println("Uploaded file " + source.getName() + ", got identifier " + file);
			// The key is printed in full above, while only its identifier becomes the message
			// payload.
			return new ApiMessage(file.getIdentifier());
		}
		catch (CopyException e)
		{
			throw new ErrorCodeException(e);
		}
		catch (ItemException e)
		{
			throw new ErrorCodeException(e);
		}
		catch (QuotaException e)
		{
			throw new ErrorCodeException(e);
		}
		catch (UploadException e)
		{
			throw new ErrorCodeException(128, e);
		}
		catch (CancelException e)
		{
			throw new ErrorCodeException(e);
		}
		catch (SessionException e)
		{
			throw new ErrorCodeException(e);
		}
		catch (QuotaExceededException e)
		{
			throw new ErrorCodeException(e);
		} catch (FeedbackException e) {
			throw new ErrorCodeException(e);
		} catch (IOException e) {
			throw new ErrorCodeException(e);
		} catch (CancelException2 e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getHelp()
	{
		return "Uploads a single file to the given destination folder.";
	}
}
