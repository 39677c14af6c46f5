package app.sync;

/**
 * The words of a command line, read from a current position. Indexes are relative to that
 * position. move() steps past every word read since the last move, so the registry steps past a
 * command's name and then past the arguments the command took.
 */
public final class CommandArguments {

  private final String[] args;
  private int position;
  /**
   * Number of words from the position on that have been read since the last move.
   */
  private int consumed;

  public CommandArguments(String[] args) {
    this.args = args;
  }

  public boolean hasMore() {
    return position < args.length;
  }

  /**
   * Number of words from the current position to the end.
   */
  public int count() {
    return args.length - position;
  }

  public void move() {
    position += consumed;
    consumed = 0;
  }

  public String getString(int index) throws MissingItemException {
    if (position + index >= args.length) {
      throw new MissingItemException(index);
    }
    consumed = Math.max(consumed, index + 1);
    return args[position + index];
  }

  public int getInt(int index) throws MissingItemException, ItemErrorException {
    String value = getString(index);
    try {
      return Integer.parseInt(value);
    } catch (NumberFormatException e) {
      throw new ItemErrorException(index, "'" + value + "' is not a number");
    }
  }

  public long getLong(int index) throws MissingItemException, ItemErrorException {
    String value = getString(index);
    try {
      return Long.parseLong(value);
    } catch (NumberFormatException e) {
      throw new ItemErrorException(index, "'" + value + "' is not a number");
    }
  }

  /**
   * Only true and false are taken, in any case.
   */
  public boolean getBoolean(int index) throws MissingItemException, ItemErrorException {
    String value = getString(index);
    if (value.equalsIgnoreCase("true")) {
      return true;
    } else if (value.equalsIgnoreCase("false")) {
      return false;
    }
    throw new ItemErrorException(index, "'" + value + "' is not true or false");
  }
}
