package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class CommandArgumentsTest {

  /** Records the rate it was given; reads one number like setInrate. */
  static final class RateCommand extends Command2 {
    int rate = -1;

    RateCommand() {
      super("rate", "rate kilobytePerSecond");
    }

    @Override
    protected ApiMessage doExecute(CommandArguments args, PrintStream out) throws CommandExecutionException {
      rate = args.getInt(0);
      return new ApiMessage(rate);
    }
  }

  private static String run(CommandRegistry2 registry, String... words) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    PrintStream out = new PrintStream(bytes, true);
    assertTrue(registry.run(out, words));
    return bytes.toString();
  }

  private static int occurrences(String text, String part) {
    return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
  }

  @Test
  void argumentsOfACommandAreNotRunAsCommands() {
    CommandRegistry2 registry = new CommandRegistry2();
    // "doc" is help's argument, then doc runs once on its own
    String out = run(registry, "help", "doc", "doc");
    assertTrue(out.startsWith("Prints all available help messages."), out);
    assertEquals(1, occurrences(out, "Parameters in brackets [ ] are optional."), out);

    // doc takes no argument, so the next word is the next command
    out = run(registry, "doc", "help");
    assertTrue(out.contains("Type 'help COMMAND' to get help for a specific command."), out);
  }

  @Test
  void missingArgumentListsTheCommands() {
    String out = run(new CommandRegistry2(), "help");
    assertTrue(out.contains("Type 'help COMMAND' to get help for a specific command."), out);
  }

  @Test
  void typedArgumentsAreParsedOrReported() {
    CommandRegistry2 registry = new CommandRegistry2();
    RateCommand rate = new RateCommand();
    registry.register(rate);

    String out = run(registry, "RATE", "250", "help", "rate");
    assertEquals(250, rate.rate);
    assertTrue(out.contains("rate successfully executed."), out);
    assertTrue(out.contains("Usage: rate kilobytePerSecond"), out);

    out = run(registry, "rate", "fast");
    assertTrue(out.contains("Argument's type error : Command item 0 is on error"), out);

    out = run(registry, "rate");
    assertTrue(out.contains("Arguments Missing, usage: rate kilobytePerSecond"), out);
  }
}
