/*
 * With an argument, prints that command's full help and returns its usage and help in the reply.
 * An unknown name raises a CommandExecutionException with code 1. With no argument, the
 * MissingItemException from args.getString(0) is caught and the command names are listed instead.
 */
package app.sync;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

class HelpCommand extends Command2 {

  final CommandRegistry2 registry;

  HelpCommand(CommandRegistry2 registry, String name, String usage) {
    super(name, usage);
    this.registry = registry;
  }

  protected ApiMessage doExecute(CommandArguments args, PrintStream ps)
      throws CommandExecutionException {

    try {
      String c = args.getString(0);
      Command2 command = registry.findCommand(c);
      if (command != null) {
        ps.println(command.getFullHelp());
        return new ApiMessage(command.getUsage(), command.getHelp());
      }
      CommandExecutionException error = new CommandExecutionException(
          1, "Command " + c
          + " not found");
      throw error;
    } catch (MissingItemException mie) {
      ps.println("The following commands are available:");
      // The map holds this command under three keys; the identity check drops all three from the
      // printed list, but the returned key array still contains "--help", "-help" and "help".
      for (Command2 command : registry.commands.values()) {
        if (!command.getName().equals("command-out") && command != this)
          ps.println(command.getName());
      }
      ps.println("Type 'help COMMAND' to get help for a specific command.");
      return new ApiMessage(registry.commands.keySet().toArray(
          new String[0]));
    }
  }
}
