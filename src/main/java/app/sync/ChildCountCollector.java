package app.sync;

/**
 * Counts the children visited: numbers[0] all of them, numbers[1] those not marked deleted.
 */
class ChildCountCollector implements ChildEntryConsumer {

	private final DirNode folder;
	private final int[] numbers;

	ChildCountCollector(final DirNode folder, final int[] numbers) {
		this.folder = folder;
		this.numbers = numbers;
	}

	@Override
	public void accept(final ChildEntry entry) {
		numbers[0]++;
		if (!entry.isDeleted()) {
			numbers[1]++;
		}
	}

	@Override
	public String toString() {
		return "ChildCountCollector of " + folder;
	}
}
