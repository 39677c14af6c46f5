/*
 * Print stream that records, in a one-element flag shared with the caller, whether println(String)
 * was called; other print methods do not set the flag.
 */
package app.sync;

import java.io.OutputStream;
import java.io.PrintStream;

class TrackingPrintStream extends PrintStream {

  final Command2 shell;

  private final boolean[] printed;

  TrackingPrintStream(Command2 shell, OutputStream into, boolean[] printed) {
    super(into);
    this.shell = shell;
    this.printed = printed;
  }

  @Override
  public void println(String x) {
    printed[0] = true;
    super.println(x);
  }
}
