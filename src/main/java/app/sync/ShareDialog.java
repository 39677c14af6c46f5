/*
 * Dialog context built with a null second text that keeps a session and exposes a SyncManager3
 * target.
 */
package app.sync;

public class ShareDialog extends DialogContext {

	private SyncManager3 target;
	private Session2 session;

	public ShareDialog(Session2 session, String context, SyncManager3 target) {
		super(context, null);
		this.session = session;
		this.target = target;
	}

	public SyncManager3 getTarget() {
		return target;
	}

}
