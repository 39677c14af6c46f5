/*
 * Exception that carries a numeric exit code, built from an explicit code or by classifying a
 * Throwable with toExitCode. The classifier tests types in a fixed order, so a type matched by an
 * earlier test never reaches a later one. Cancel and feedback failures recurse into a distinct
 * cause.
 */
package app.sync;

import com.lanladex.api.CommandExecutionException;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorCodeException
    extends CommandExecutionException
{
  private final static Logger log = LoggerFactory.getLogger(ErrorCodeException.class);

  /**
   * Takes the code from the cause and reuses its message; for example, an UnknownHostException
   * gives 110.
   */
  public ErrorCodeException(Throwable e) {
    super(toExitCode(e), e.getMessage(), e);
  }

  public ErrorCodeException(int exitCode, String msg) {
    super(exitCode, msg);
  }

  public ErrorCodeException(int exitCode) {
    this(exitCode, (String)null);
  }

  public ErrorCodeException(int exitCode, Throwable cause) {
    this(exitCode, cause.getMessage(), cause);
  }

  public ErrorCodeException(int exitCode, String msg, Throwable cause) {
    super(exitCode, msg, cause);
  }

  /**
   * Signature, verification and retryable failures all give 125. A type matched by no test is
   * logged as a warning and gives 0.
   */
  public static int toExitCode(Throwable e) {

    if (e instanceof InvalidSignatureException) return 125;
    if (e instanceof VerificationException) return 125;
    if (e instanceof RetryableException) return 125;

    if (e instanceof LoginFailedException) return 102;
    if (e instanceof AccountException) return 103;
    // Item failures caused by I/O give 117, the same as a plain IOException, and other item
    // failures give 105. Location failures give 101.
    if (e instanceof SyncAbortException) {
      if (e instanceof ItemException) {
        if (((ItemException)e).isCausedByIo()) return 117;
        return 105;
      } else if (e instanceof LocationException) {
        return 101;
      } else {
        return 105;
      }
    }
    if (e instanceof SessionException) return 106;
    if (e instanceof ServerException) return 108;
    if (e instanceof UnknownHostException) return 110;
    if (e instanceof ConnectionFailedException) return 111;
    if (e instanceof InterruptedException) return 100;
    if (e instanceof DisconnectEvent) return 116;
    if (e instanceof ConversionAbort) return 115;
    if (   (e instanceof IOException) 
        || (e instanceof ReadTimeoutException) 
        || (e instanceof java.util.concurrent.TimeoutException)) return 117;
    // A cancel that wraps a different cause takes that cause's code, so a cancelled IOException
    // gives 117; a cancel with no cause gives 100.
    if (e instanceof CancelException) {
      Throwable nestedCancel = e.getCause();
      if ((nestedCancel != null) && (nestedCancel != e)) return toExitCode(nestedCancel);
      return 100;
    }
    // Index failures are matched subclass by subclass, and an index exception that matches none of
    // them falls through to 100.
    if (e instanceof IndexException) {
      if (e instanceof IndexCorruptException) return 125;
      if (e instanceof IndexLockException) return 133;
      if (e instanceof IndexVersionException) return 135;
      if (e instanceof IndexConflictException) return 132;
      if (e instanceof IndexAccessException) return 126;
      if (e instanceof NodeNotFoundException) return 129;
      if (e instanceof NodeExistsException) return 130;
      if (e instanceof IllegalNodeException) return 104;
      if (e instanceof MoveException) return 4;
      if (e instanceof IndexItemException) return 105;
      if (e instanceof StringMessage) return 127;
      if (e instanceof NodeLimitException) return 136;
      if (e instanceof QuotaExceededException) return 107;
      if (e instanceof CopyException) return 104;

      return 100; // generic index exception
    } else if (e instanceof FeedbackException) {
      if (e instanceof ServiceUnavailableException) return 114;
      if (e instanceof ServiceDeniedException) return 113;
      if (e instanceof CancelException2) return 100;

      // Other feedback failures recurse into a distinct cause, as cancels do; the cause != e check
      // keeps toExitCode from being called again on the same object.
      Throwable nestedCancel = e.getCause();
      if ((nestedCancel != null) && (nestedCancel != e)) return toExitCode(nestedCancel);

      return 100; // generic indicator of error
    }  else {
      // Reached only by types outside the index and feedback families that no earlier test
      // matched; the method then returns 0.
      log.warn("unknown exception type", e);
    }
    return 0;
  }

}
