/*
 * Defines a unit of work that can be run and reports a display name.
 */
package app.sync;

public interface Action {
  void execute();
  String getName();
}
