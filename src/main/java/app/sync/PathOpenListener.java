/*
 * Operation message whose detail either adds the status entry to the service's ignored list and
 * refreshes the main window's viewer, or is opened as a path and committed.
 */
package app.sync;

class PathOpenListener extends OperationMessage {
	final StatusService service;
	private final SyncBackup statusInfo;

	PathOpenListener(final StatusService service, final String msg, final boolean showNomore,
			final OperationCallback op, OperationCallback fail, SyncBackup statusInfo) {
		super(msg, showNomore, op, fail);
		this.service = service;
		this.statusInfo = statusInfo;
	}

	@Override
	public void setDetail(final String detail) {
		// Any detail starting with "ignore" counts as the ignore choice.
		if (detail.startsWith("ignore")) {
			service.ignoredInfos.add(statusInfo);
			final ActionHost state = AppHost.getMainWindow().getActionHost();
			state.getViewer().refresh();
		} else {
			final ActionHost state = AppHost.getMainWindow().getActionHost();
			try {
				state.getPathOpener().open(detail);
				state.commit();
			} catch (final FeedbackException e) {
				StatusService.log.error("could not open path", e);
			} catch (final CancelException2 fe) {
				StatusService.log.error("could not open path", fe);
			}
		}
	}
}
