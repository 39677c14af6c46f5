/*
 * Exception for problems shown to the user, carrying an optional title, a reportable flag, an
 * optional recipient name and a flat list of child exceptions. getMessage merges its own messages
 * with its children's, without duplicates, and lists the messages of their underlying causes as
 * reasons. findErrorDetail searches the cause chains of this exception and then of its children
 * for a DisconnectEvent. addChild also copies in the child's own children and ORs in its
 * reportable flag.
 */
package app.sync;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FeedbackException extends Exception {
	
	private String title;
	
	/**
	 * Defaults to true; addChild can only turn it on, never off.
	 */
	private boolean reportable = true;
	
	private String recipientName;
	
	/**
	 * Null until the first addChild.
	 */
	private ArrayList<FeedbackException> children;

	public FeedbackException(String title, String message, Throwable cause) {
		this(title, message, cause, true);
	}
	
	public FeedbackException(String title, String message, Throwable cause, boolean reportable) {
		super(message, cause);
		this.title = title;
		assert title != null;
		this.reportable = reportable;
	}
	
	public FeedbackException(String title, String message, Throwable cause, boolean reportable, String recipientName) {
		super(message, cause);
		this.title = title;
		assert title != null;
		this.reportable = reportable;
		this.recipientName = recipientName;
	}

	public FeedbackException(KeyInput keyInput) {
		// An invalid letter gives the invalid-letter message, with a space shown as the whitespace
		// text; otherwise the length message is used.
		this(
			keyInput.hasInvalidLetter() ? 
				Messages3.getString(
					"Error.Key.Invalid.Letter", 
					String.valueOf(keyInput.getInvalidLetter()).equals(" ") ? Messages3.getString("Error.KeyOrPassword.Whitespace") : keyInput.getInvalidLetter()
				)
				: Messages3.getString("Error.Key.Invalid.Length", (byte)4)
		);
	}

	public FeedbackException(String message, Throwable cause) {
		super(message, cause);
	}

	public FeedbackException(String message, Throwable cause, boolean reportable) {
		super(message, cause);
		this.reportable = reportable;
	}

	public FeedbackException(String title, String message, boolean reportable) {
		// Delegates first, then sets the title, which that constructor leaves null.
		this(message, reportable);
		this.title = title;
	}

	public FeedbackException(String message) {
		super(message);
	}
	
	public FeedbackException(String message, boolean reportable) {
		super(message);
		this.reportable = reportable;
	}
	
	public FeedbackException(String message, boolean reportable, String recipientName) {
		super(message);
		this.reportable = reportable;
		this.recipientName = recipientName;
	}

	public FeedbackException(FeedbackException cause) {
		// Copies only the cause's own message, not its merged getMessage, plus its reportable
		// flag.
		this(cause.getOwnMessage(), cause, cause.isReportable());
	}

	public FeedbackException(Throwable cause) {
		super(null, cause);
	}

	public FeedbackException(Throwable cause, boolean reportable) {
		super(null, cause);
		this.reportable = reportable;
	}

	public FeedbackException() {
		this((String)null);
	}
	
	public String getTitle() {
		// A null title falls back to the generic feedback title.
		return title == null ? Messages3.getString("Error.FeedbackFacade.Feedback") : title;
	}


	public boolean isReportable() {
		return reportable;
	}
	
	public void setReportable(boolean reportable) {
		this.reportable = reportable;
	}
	
	public DisconnectEvent findErrorDetail() {
		// Depth first: this exception's own cause chain wins, then each child in insertion order.
		DisconnectEvent detail = toErrorDetail(getCause());
		if (detail != null) return detail;
		if (children != null) {
			for (FeedbackException child : children) {
				DisconnectEvent childDetail = child.findErrorDetail();
				if (childDetail != null) return childDetail;
			}
		}
		return null;
	}

	private DisconnectEvent toErrorDetail(Throwable cause) {
		if (cause == null) return null;
		if (cause instanceof DisconnectEvent) return (DisconnectEvent) cause;
		// A KnownError is wrapped in a new DisconnectEvent rather than returned itself.
		if (cause instanceof KnownError) return new DisconnectEvent(cause);
		Throwable causeCause = cause.getCause();
		// Stops when a cause reports itself as its own cause, which would otherwise recurse
		// without end.
		return causeCause == cause ? null : toErrorDetail(causeCause); 
	}

	public boolean isIgnored() {
		// Only children are consulted; with no children, or none ignored, the result is false.
		if (children != null) {
			for (FeedbackException child : children) {
				if (child.isIgnored()) return true;
			}
			return false;
		} else return false;
	}

	public void ignore() {
		// Only the children are told; with no children this does nothing.
		if (children != null) {
			for (FeedbackException child : children) {
				child.ignore();
			}
		}
	}

	public String getOwnMessage() {
		return super.getMessage();
	}

	/**
	 * Descends through nested FeedbackException causes to the first other cause and uses its
	 * localized text. An empty string counts as no message.
	 */
	private String getCauseMessage() {
		Throwable cause = getCause();
		String result = null;
		if (cause instanceof FeedbackException) {
			result = ((FeedbackException)cause).getCauseMessage();
		}
		else if (cause != null) {
			result = cause.getLocalizedMessage();
		}
		return result == null || result.length() == 0 ? null : result;
	}

	/**
	 * Join messages for both me and my child errors.
	 * Separate reasons from main message.
	 */
	public String getMessage() {
		// HashSets drop duplicate lines, so the order of lines in the result is not fixed.
		HashSet<String> messages = new HashSet(); 
		HashSet<String> causes = new HashSet();
		collectMessages(messages, causes, this);
		if (children != null) {
			for (FeedbackException child : children) {
				collectMessages(messages, causes, child);
			}
		}
		String result = joinLines(null, messages);
		// Four cases: nothing at all gives the unspecified text; causes only gives the causes
		// joined; messages only gives them as they are; both give the messages, a blank line, then
		// the reasons.
		return causes.isEmpty() ?
					  result == null ? 
						  Messages3.getString("Error.FeedbackException.UnspecifiedProblem")
						  : result
					: result == null ?
								joinLines(null, causes)
						 : result + "\n\n" + formatReasons(causes);
	}

	private String formatReasons(HashSet<String> causes) {
		String reasons = null;
		// One reason uses the single-reason template; several get the reasons header and then one
		// per line.
		return causes.size() == 1 ?
				Messages3.getString("Error.dialog.Reason", causes.iterator().next())
				: Messages3.getString("Error.FeedbackException.Reasons") + "\n" + joinLines(reasons, causes);
	}

	/**
	 * Starts from result, which callers pass as null, so an empty set returns null.
	 */
	private String joinLines(String result, HashSet<String> messages) {
		for (String message : messages) {
			if (result == null) {
				result = message;
			} else result += "\n" + message;
		}
		return result;
	}

	private void collectMessages(HashSet<String> messages, HashSet<String> causes, FeedbackException error) {
		if (error.getOwnMessage() != null) messages.add(error.getOwnMessage());
		if (error.getCauseMessage() != null) causes.add(error.getCauseMessage());
	}
	
	public synchronized void addChild(FeedbackException child) {
		assert child != this : child;
		if (children == null) {
			children = new ArrayList();
		}
		// Once any child is reportable, the parent is too.
		reportable |= child.isReportable();
		children.add(child);
		// Grandchildren present at this point are flattened into this list; children added to the
		// child later are not seen here.
		if (child.children != null) {
			for (FeedbackException grandChild : child.children) {
				assert grandChild != this;
				children.add(grandChild);
			}
		}
	}

	public String getDisplayTitle() {
		// First non-null of title, own message, cause message and cause class name, else the
		// unspecified text.
		return title != null ? title :
			getOwnMessage() != null ? getOwnMessage() :
			getCauseMessage() != null ? getCauseMessage() :
			getCause() != null ? getCause().getClass().getSimpleName() :
				Messages3.getString("Error.FeedbackException.UnspecifiedProblem");
	}

	public String getDialogTitle() {
		return getTitle();
	}

	public String getRecipient() {
		return recipientName;
	}

	public List<FeedbackException> getChildren() {
		// Returns the live list, or null if no child was ever added.
		return children;
	}

	
}
