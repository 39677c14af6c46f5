/*
 * Reports storage use for a container: with an argument it resolves that name as a node and uses
 * its container, otherwise the current user's home container. It prints used space, total quota
 * and the size of the recycle bin's first item, and returns those three numbers.
 */
package app.sync;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

final class QuotaCommand extends Command2 {
  final CommandShell shell;

  QuotaCommand(CommandShell shell) {
    super("getQuota", "getQuota [group], e.g. getQuota BusinessGroup");
    this.shell = shell;
  }

  @Override
  public ApiMessage doExecute(CommandArguments arguments, PrintStream out)
      throws CommandExecutionException, InterruptedException {
    try {
      Container container = arguments.hasMore() ?
          shell.dialogService.getCurrentContext().getRepository().getNode(
          new NodeRef(arguments.getString(0)),
          false).getContainer() :
            shell.dialogService.getCurrentContext().getRepository()
              .getHomeContainer();
      container.setTimeout(5000);
      QuotaInfo quotas = container.getQuota().getQuotaInfo();
      long quota = quotas.getTotalSpace();
      long used = quotas.getUsedSpace();
      // Starts at zero and stays there when the bin is empty, so an empty bin prints as a zero
      // size instead of failing.
      long recycleBin = 0;
      try {
        recycleBin = container.getRecycleBin().setTimeout(5000).getFirstItem()
      .getSize();
      } catch (EmptyRecycleBinException ebin) {
        // That's okay.
      }
      out.println(TimeFormat.formatSize(used) + " used of "
          + TimeFormat.formatSize(quota) + ", in recycle bin: "
          + TimeFormat.formatSize(recycleBin));
      // The message order is quota, used, recycle bin, while the printed line puts used before
      // quota.
      return new ApiMessage(quota, used, recycleBin);
    } catch (ItemException e) {
      throw new ErrorCodeException(e);
    } catch (LocationException e) {
      throw new ErrorCodeException(e);
    } catch (CopyException e) {
      throw new ErrorCodeException(e);
    } catch (QuotaException e) {
      throw new ErrorCodeException(e);
    }
  }

  @Override
  public String getHelp() {
    return "Returns storage usage for the current user (if no group specified) " +
      "or the given business group (if provided).";
  }
}
