package app.sync;

/**
 * A deferred check that a ValidationResult runs each time its validity is asked for.
 */
public interface Precondition {

  /**
   * 
   * checks the Precondition
   * @return true, if the Precondition is satisfied, else false.
   */
  public boolean check();
  
}
