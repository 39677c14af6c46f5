/*
 * Adapts task results to a GroupTaskListener for one group. On completion it first stores the
 * group's current version in the target's record and then reports finished. Both error kinds pass
 * straight to the listener.
 */
package app.sync;

class TaskCallbackAdapter implements TaskResultListener {
	final AdminAccount group;
	private final TaskTarget target;
	private final GroupTaskListener listener;

	TaskCallbackAdapter(AdminAccount adminAccount, TaskTarget taskTarget, GroupTaskListener progressListener) {
		this.group = adminAccount;
		this.target = taskTarget;
		this.listener = progressListener;
	}

	@Override
	public void onCompleted() {
		this.target.getRecord().setValue(this.group.getVersion());
		this.listener.onFinished();
	}

	@Override
	public void onError(ConversionAbort abort) {
		this.listener.onError(abort);
	}

	@Override
	public void onError(IndexException exception) {
		this.listener.onError(exception);
	}
}
