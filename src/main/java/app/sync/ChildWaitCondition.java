package app.sync;

/**
 * Holds once the folder's requested children have been loaded.
 */
class ChildWaitCondition implements Condition {
	private final RoofFolder folder;

	ChildWaitCondition(RoofFolder folder) {
		this.folder = folder;
	}

	@Override
	public boolean evaluate() {
		return !folder.isLoading();
	}
}
