/*
 * Holds commands in a sorted map keyed by lowercase name and runs a sequence of them taken from an
 * argument array. The constructor registers help under three keys and doc under one. run reads
 * each token as a possible command name and passes the shared CommandArguments cursor to the
 * command it finds. execute collects all output in memory and returns it only when at least one
 * command ran, otherwise null.
 */
package app.sync;

import com.lanladex.api.CommandExecutionException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CommandRegistry2 {

  private final static Logger log = LoggerFactory
  .getLogger(CommandRegistry2.class);

  /**
   * Sorted order puts "--help" and then "-help" ahead of any name that starts with a letter,
   * because '-' sorts below letters; DocCommand depends on this to skip those two entries.
   */
  TreeMap<String, Command2> commands = new TreeMap<String, Command2>();

  public CommandRegistry2() {
    DocCommand DOC_COMMAND = new DocCommand(this, "doc");
    HelpCommand HELP_COMMAND = new HelpCommand(this, "help", "help [command]");
    register(HELP_COMMAND);
    // These aliases are stored directly under their literal keys rather than through register, so
    // the help object appears three times in the map.
    commands.put("-help", HELP_COMMAND);
    commands.put("--help", HELP_COMMAND);
    register(DOC_COMMAND);
  }

  Command2 findCommand(String name) {
    // Lookup lowercases the name, as register does, so "HELP" finds the help command.
    return commands.get(name.toLowerCase());
  }

  public synchronized void register(Command2 command) {
    assert command.getName() != null;
    commands.put(command.getName().toLowerCase(), command);
  }

  public String execute(String[] args) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintStream str = new PrintStream(baos);
    boolean success = run(str, args);
    str.flush();
    if (success) {
      return new String(baos.toByteArray());
    }
    else {
      return null;
    }
  }

  /**
   * Tokens that match no command are skipped. After a matched command runs, the cursor moves once
   * more. A failure inside a command is swallowed here because Command2.execute has already
   * printed it, so later commands still run. Returns false if no token matched.
   */
  public boolean run(PrintStream str, String[] stringArgs) {
    boolean someCommandExecuted = false;
    try {
      CommandArguments args = new CommandArguments(stringArgs);
      while (args.hasMore()) {
        Command2 command = findCommand(args.getString(0));
        args.move();
        if (command != null) {
          someCommandExecuted = true;
          try {
            command.execute(str, args);
          }
          catch (CommandExecutionException e) {
            // the command has already reported its failure
          }
          args.move();
        }
      }
      return someCommandExecuted;
    } catch (CommandExecutionException e) {
      e.printStackTrace(str);
    } catch (InterruptedException e) {
      e.printStackTrace(str);
      // Restores the interrupt flag that catching InterruptedException cleared.
      Thread.currentThread().interrupt();
    }
    return someCommandExecuted;
  }
}
