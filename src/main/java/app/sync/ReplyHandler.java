package app.sync;

/**
 * Forwards each result to its dispatcher only when its version beats the last forwarded one;
 * failures always pass through.
 */
final class ReplyHandler implements ResultCallback {
	 
	private int version;
	private final BaseDispatcher<?> target;

	ReplyHandler(BaseDispatcher<?> target) {
		this.version = -1;
		this.target = target;
	}

	@Override
	public void onResult(Result result) {
		onUpdate(result);
	}

	@Override
	public void onUpdate(Result result) {
		// The version starts at -1, so versions 2, 1, 3 in that order forward 2 and 3 and drop 1.
		if (result.getVersion() > version) {
			this.version = result.getVersion();
			target.handleResult(result);
		}
	}

	@Override
	public void onFailure(LoadException ex) {
		target.handleFailure(ex);
	}

	@Override
	public String toString() {
		return new StringBuilder(ReplyHandler.class.getSimpleName()).append("(")
				.append(target).append(", v: ").append(version).append(")")
				.toString();
	}

}
