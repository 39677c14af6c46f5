/*
 * Lists the names of the root folder's child containers: each name is printed to the shell output
 * and also returned in the API message, and a notice is printed when there are none.
 */
package app.sync;

import com.lanladex.api.ApiMessage;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

final class ListContactsCommand extends Command2 {
  final CommandShell shell;

  ListContactsCommand(CommandShell shell) {
    super("listContacts");
    this.shell = shell;
  }

  @Override
  protected ApiMessage doExecute(CommandArguments arguments, PrintStream out)
      throws ErrorCodeException {
    try {
      RootFolder r = shell.dialogService.getCurrentContext().getRepository()
          .getRootFolder();
      r.setDepth(0);
      List<Container> cs = r.getChildren();
      ArrayList<String> all = new ArrayList<String>();
      for (Container c : cs) {
        c.setTimeout(0);
        all.add(c.getNameString());
        out.println(c.getNameString());
      }
      // An empty result still returns a message holding an empty array; only the printed output
      // differs.
      if (all.size() == 0) {
        out.println("No contact found.");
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
    return "Lists all contacts of the current user.";
  }
}
