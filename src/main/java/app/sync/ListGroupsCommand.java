/*
 * Fetches the groups from the root folder, printing and returning each group's name, and prints a
 * notice when the list is empty.
 */
package app.sync;

import com.lanladex.api.ApiMessage;

import java.io.PrintStream;
import java.util.ArrayList;

final class ListGroupsCommand extends Command2 {
  final CommandShell shell;

  ListGroupsCommand(CommandShell shell) {
    super("listGroups");
    this.shell = shell;
  }

  @Override
  protected ApiMessage doExecute(CommandArguments arguments, PrintStream out)
      throws ErrorCodeException {
    try {
      RootFolder r = shell.dialogService.getCurrentContext().getRepository()
          .getRootFolder();
      r.setDepth(0);
      // The list is walked as returned, so its order is the order of names in both the output and
      // the message.
      ArrayList<AdminAccount> gs = r.getGroups();
      ArrayList<String> all = new ArrayList<String>();
      for (AdminAccount g : gs) {
        g.setTimeout(0);
        all.add(g.getNameString());
        out.println(g.getNameString());
      }
      if (all.size() == 0) {
        out.println("No group found.");
      }
      return new ApiMessage(all.toArray());
    } catch (ItemException ex) {
      throw new ErrorCodeException(ex);
    } catch (LocationException ex) {
      throw new ErrorCodeException(ex);
    }
  }

  @Override
  public String getHelp() {
    return "Lists the groups the current user is member of.";
  }
}
