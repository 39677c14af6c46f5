/*
 * Shell command that prints the current user's name by walking from the dialog service's current
 * context to the repository's home container; as a printing command it reports only through the
 * stream.
 */
package app.sync;

import java.io.PrintStream;

class CurrentUserCommand extends PrintingCommand {
  final CommandShell shell;
  private final DialogService context;

  CurrentUserCommand(CommandShell shell, String command,
      final DialogService context) {
    super(command);
    this.shell = shell;
    this.context = context;
  }

  @Override
  protected void printOutput(CommandArguments arguments, PrintStream out) {
    try {
      String username = context.getCurrentContext().getRepository()
          .getHomeContainer().getUserName();
      out.println("Current user: " + username);
    } catch (ItemException e) {
      out.println("No user logged in");
    } catch (LocationException e) {
      out.println("No user logged in");
    }
  }

  @Override
  public String getHelp() {
    return "Returns the name of the current user.";
  }
}
