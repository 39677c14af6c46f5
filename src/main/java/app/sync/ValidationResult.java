/*
 * Holds a level and message with an optional precondition. isValid consults only the precondition:
 * without one it returns true whatever the level, otherwise it returns the precondition's check.
 */
package app.sync;

public class ValidationResult {
  private final Level level;
  private final String msg;
  private final Precondition precondition;

  public ValidationResult(Level level, String msg, Precondition condition) {
    this.level = level;
    this.msg = msg;
    precondition = condition;
  }
  
  public ValidationResult(Level level, String msg) {
    this(level, msg, null);
  }

  public Level getLevel() {
    return level;
  }

  public String getMessage() {
    return msg;
  }
  
  public boolean isValid() {
    if (precondition == null) {
      return true;
    }
    return precondition.check();
  }
}
