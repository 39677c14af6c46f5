/*
 * Holds an operation's message text, its cancellable and hidden flags, and up to two optional
 * actions, all fixed at construction.
 */
package app.sync;

import org.eclipse.swt.widgets.Shell;

public class OperationMessage {
  private final boolean cancellable;
  private final boolean hidden;

  private final String message;
  
  private final MessageAction primaryAction;
  private final MessageAction secondaryAction;
  
  public OperationMessage(String message, boolean cancellable) {
    // Delegates with both actions null, so hasActions is false for messages built this way.
    this(message, cancellable, null, null);
  }

  public OperationMessage(String message, boolean cancellable, MessageAction primaryAction, MessageAction secondaryAction) {
    this.message = message;
    this.cancellable = cancellable;
    this.primaryAction = primaryAction;
    this.secondaryAction = secondaryAction;
    // This constructor never hides the message; only the five-argument form can set hidden.
    this.hidden = false;
  }

  public OperationMessage(String message, boolean cancellable, boolean hidden, MessageAction primaryAction, MessageAction secondaryAction) {
    this.message = message;
    this.cancellable = cancellable;
    this.primaryAction = primaryAction;
    this.secondaryAction = secondaryAction;
    this.hidden = hidden;
  }
  
  public boolean isCancellable() {
    return cancellable;
  }
  
  public String getMessage() {
    return message;
  }
  
  /**
   * True when either action is present, so callers must still null-check each getter on its own.
   */
  public boolean hasActions() {
    return primaryAction != null || secondaryAction != null;
  }
  
  public MessageAction getPrimaryAction() {
    return primaryAction;
  }
  
  public MessageAction getSecondaryAction() {
    return secondaryAction;
  }
  
  public void setDetail(String warning) {
  }

  public boolean isHidden() {
    return hidden;
  }

  public String getDetail() {
    return null;
  }

  public void show(Shell shell) {
  }
}
