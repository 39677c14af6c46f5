package app.sync;

/**
 * A membership request that did not make the user a member. It is as permanent as the load
 * failure that caused it; without one it is permanent.
 */
public class MembershipException extends LoadException {

	public MembershipException(String message, Member member) {
		super(message + " ", member);
	}

	public MembershipException(Member member, LoadException cause) {
		super(cause.getMessage() + ", membership ", member);
		initCause(cause);
	}

	@Override
	public boolean isPermanent() {
		return !(getCause() instanceof LoadException) || ((LoadException) getCause()).isPermanent();
	}

	@Override
	public boolean isRetryable() {
		return !isPermanent();
	}
}
