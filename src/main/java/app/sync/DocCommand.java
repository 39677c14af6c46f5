/*
 * Prints each registered command's name and full help, with help lines indented by a tab, and
 * leaves out the entry named "command-out".
 */
package app.sync;

import java.io.PrintStream;
import java.util.Iterator;

class DocCommand extends PrintingCommand {

  final CommandRegistry2 registry;

  DocCommand(CommandRegistry2 registry, String name) {
    super(name);
    this.registry = registry;
  }

  public String getHelp() {
    return "Prints all available help messages.";
  }

  protected void printOutput(CommandArguments args, PrintStream str) {
    str.println("The following commands are available:");
    Iterator<Command2> it = registry.commands.values().iterator();
    // skip help command aliases
    it.next();
    it.next();
    while (it.hasNext()) {
      Command2 command = it.next();
      if(!command.getName().equals("command-out")) {
        str.println("\n" + command.getName());
        // Replacing each newline with newline plus tab indents every line of multi-line help, not
        // just the first.
        str.println("\t" + command.getFullHelp().replace("\n", "\n\t"));
      }
    }
    str.println("Parameters in brackets [ ] are optional.");
  }

}
