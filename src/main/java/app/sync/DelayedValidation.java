package app.sync;

/**
 * Runs the group-name check of an AddPublicGroupDialog once its delay has passed (it is
 * scheduled on the Scheduler); the check and its message then go to the UI thread through
 * ValidateTask.
 */
class DelayedValidation implements Runnable {

	final AddPublicGroupDialog wizard;

	private final Precondition validator;

	DelayedValidation(AddPublicGroupDialog wizard, Precondition validator) {
		this.wizard = wizard;
		this.validator = validator;
	}

	public void run() {
		new ValidateTask(wizard, validator).run();
	}
}
