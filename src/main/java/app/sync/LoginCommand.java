/*
 * Logs a user in from shell arguments unless someone is already logged in, in which case it
 * reports that login name instead. The arguments are the user name, the password and an optional
 * flag enabling autologin; a new session is built from them and the home entry's name confirms
 * success.
 */
package app.sync;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.IOException;
import java.io.PrintStream;

class LoginCommand extends Command2 {
  final CommandShell shell;
  private final DialogService context;

  LoginCommand(CommandShell shell, String command, String format,
      final DialogService context) {
    super(command, format);
    this.shell = shell;
    this.context = context;
  }

  @Override
  protected ApiMessage doExecute(CommandArguments arguments, PrintStream out)
      throws CommandExecutionException {
    try {
      // A LocationException from this lookup means no one is logged in and lets the login proceed.
      try {
        String error = context.getCurrentContext().getRepository()
            .getHomeContainer().getLoginName();
        out.println("Already logged in as " + error);
        return new ApiMessage(error);
      } catch (LocationException e) {
        // not logged in
      }
      // The count check keeps the third argument optional; the flag matches case-insensitively and
      // fills both autologin parameters.
      boolean autoLogin = arguments.count() > 2
          && arguments.getString(2).toLowerCase().equals("enableautologin");
      LoginCredentials creds = new LoginCredentials(new UserName(arguments
          .getString((0)), false), arguments.getString(1), autoLogin, autoLogin);
      Session2 loader = new Session2(AppContext3.get(),
          AppRegistry.getInstance(), creds);
      new SessionLoader(loader, context);
      try {
        String username = loader.getRepository().getHomeContainer().setTimeout(
            0).getEntry().getName();
        out.println("Logged in as " + username);
        return new ApiMessage(username);
      } catch (ItemException e) {
        throw new FeedbackException(e);
      }
    } catch (FeedbackException e) {
      out.println("(Spaces \" \" must be written as \"\\ \")");
      throw new ErrorCodeException(e);
    } catch (CopyException e) {
      throw new ErrorCodeException(e);
    } catch (IOException e) {
      throw new ErrorCodeException(e);
    }
  }

  @Override
  public String getHelp() {
    return "Login with given username and password, and optionally enable "
    + "autologin. Logout disables autologin again.";
  }
}
