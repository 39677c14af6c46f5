/*
 * Ends the current session and then disposes of the current context, printing a confirmation; when
 * no context is found it prints a notice and still fails with ErrorCodeException.
 */
package app.sync;

import com.lanladex.api.ApiMessage;

import java.io.PrintStream;

class LogoutCommand extends Command2 {
  final CommandShell shell;
  private final DialogService context;

  LogoutCommand(CommandShell shell, String command, DialogService context) {
    super(command);
    this.shell = shell;
    this.context = context;
  }

  @Override
  protected ApiMessage doExecute(CommandArguments arguments, PrintStream out)
      throws ErrorCodeException {

    try {
      context.getCurrentContext().getSession().logout();
      context.getCurrentContext().dispose(true);
      out.println("Logged out");
      return new ApiMessage();
    } catch (LocationException e) {
      out.println("Not logged in");
      throw new ErrorCodeException(e);
    }
  }

  @Override
  public String getHelp() {
    return "Closes the current session.";
  }
}
