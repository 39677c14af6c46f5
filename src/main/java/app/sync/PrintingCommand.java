package app.sync;

import com.lanladex.api.ApiMessage;

import java.io.PrintStream;

/**
 * Uses the print stream rather than the return value to report output.
 */
public abstract class PrintingCommand extends Command2 {

  public PrintingCommand(String name) {
    super(name);
  }

  public PrintingCommand(String name, String help) {
    super(name, help);
  }

  @Override
  protected final ApiMessage doExecute(CommandArguments input, PrintStream out) {
    printOutput(input, out);
    // Always null, because the printed text is the only result.
    return null;
  }

  protected abstract void printOutput(
      CommandArguments input, PrintStream out);
}
