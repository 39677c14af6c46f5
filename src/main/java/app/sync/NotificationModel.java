package app.sync;

/**
 * A notification: its title and message (DialogService.showNotification).
 */
public class NotificationModel extends TextDialogModel {

	public NotificationModel(String title, String message) {
		super(title, message);
	}
}
