package app.sync;

/**
 * The model of the referral dialog (DialogService.open).
 */
public class ReferralModel extends TextDialogModel {

	public ReferralModel(String title, String message) {
		super(title, message);
	}
}
