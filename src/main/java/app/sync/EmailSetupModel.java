package app.sync;

/**
 * The model of the e-mail service setup (ProviderSelectDialog, EmailPane): the account whose
 * address the chosen provider's sign-in gives, and the address taken from it.
 */
public class EmailSetupModel implements DialogModel {

	private final EmailAccount account;
	private volatile String email;

	public EmailSetupModel(EmailAccount account) {
		this.account = account;
	}

	public EmailAccount getAccount() {
		return account;
	}

	/** Takes the address of a connected account; null or empty for none. */
	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public boolean hasEmail() {
		return email != null && email.length() > 0;
	}

	@Override
	public String getTitle() {
		return Messages3.getString("EmailServicePopup.title"); //$NON-NLS-1$
	}

	@Override
	public String getMessage() {
		return null;
	}
}
