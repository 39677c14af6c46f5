package app.sync;

/**
 * Whether the filter and the items' state make a path a conflict, and why.
 */
public class MergeDecision {

	private final boolean conflict;
	private final String reason;

	public MergeDecision(boolean conflict, String reason) {
		this.conflict = conflict;
		this.reason = reason;
	}

	public boolean isConflict() {
		return conflict;
	}

	public String getReason() {
		return reason;
	}
}
