/*
 * Base class for named text commands. execute wraps the caller's stream in a TrackingPrintStream,
 * runs the subclass's doExecute through that wrapper, and adds a generic success line unless a
 * flag shared with the wrapper was set. A failure is printed to the same stream and then rethrown;
 * missing or mistyped arguments also print the usage string. getFullHelp decides what to show by
 * comparing getUsage and getHelp with their default texts, so a subclass that overrides either one
 * changes the result.
 */
package app.sync;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

/**
 * Simple command representation base class.
 */
public abstract class Command2 {

  private String name;
  private String usage;

  public Command2(String name) {
    this(name, null);
  }

  public Command2(String name, String usage) {
    this.name = name;
    this.usage = usage;
  }

  public final ApiMessage execute(PrintStream output, CommandArguments args) throws CommandExecutionException, InterruptedException {
    try {
      // A one-element array works as a mutable box that the wrapping stream can set. If it is
      // still false after doExecute, the default "<name> successfully executed." line is printed.
      boolean[] customMessageIssued = new boolean[1];
      output = new TrackingPrintStream(this, output, customMessageIssued);
      ApiMessage result = doExecute(args, output);
      if (!customMessageIssued[0])
        output.println(name + " successfully executed.");
      return result;
    }
    catch (MissingItemException e) {
      output.println("Arguments Missing, usage: " + getUsage());
      throw e;
    }
    catch (ItemErrorException e) {
      output.println("Argument's type error : " + e.getMessage());
      output.println("usage: " + getUsage());
      throw e;
    }
    catch (CommandExecutionException e) {
      String error = e.getMessage();
      output.println(name + " failed, " + (error == null ? e.toString() : error));
      throw e;
    }
  }

  /**
   * Execute the command.
   * @param stdOut the standard output stream that can be used to write back into the caller
   * @return the response that is returned to the caller.
   */
  protected abstract ApiMessage doExecute(CommandArguments args, PrintStream stdOut) throws CommandExecutionException, InterruptedException;

  public final String getName() {
    return name;
  }

  /**
   * usage is null when only a name was given to the constructor, and then the placeholder text is
   * used.
   */
  public String getUsage() {
    if (this.usage == null)
      return defaultUsage();
    else return usage;
  }

  private String defaultUsage() {
    return "Usage for command " + getName() + " not documented";
  }

  public String getHelp() {
    return defaultHelp();
  }

  private String defaultHelp() {
    return "No help available for " + getName();
  }

  /**
   * Returns the full help text of this command, including usage and more
   * detailed help if available.
   */
  public final String getFullHelp() {
    String usage = getUsage();
    String help = getHelp();
    // An override counts as set only if its text differs from the default. For example,
    // HelpCommand has usage "help [command]" and no help override, so it yields "Usage: help
    // [command]".
    boolean isUsageSet = !usage.equals(defaultUsage());
    boolean isHelpSet = !help.equals(defaultHelp());
    if (isUsageSet && isHelpSet)
      return "Usage: " + usage + "\n" + help;
    else if (isUsageSet)
      return "Usage: " + usage;
    else if (isHelpSet)
      return help;
    else
      return "No documentation available.";
  }

  public String toString() {
    // String.valueOf turns a null name into "null" instead of throwing.
    return String.valueOf(getName());
  }
}
