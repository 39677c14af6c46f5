package app.sync;

/**
 * Where a membership request runs: the group it concerns and the connection settings that its
 * follow-up requests (such as a MemberLeave) go out with.
 */
class CallContext {

	private final ChildKey groupId;
	private final ClientConfig config;

	CallContext(ChildKey groupId, ClientConfig config) {
		this.groupId = groupId;
		this.config = config;
	}

	ChildKey getGroupId() {
		return groupId;
	}

	ClientConfig getConfig() {
		return config;
	}
}
