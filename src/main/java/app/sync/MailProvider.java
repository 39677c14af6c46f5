package app.sync;

/**
 * A mail provider whose account the program connects by the provider's OAuth sign-in
 * (ProviderSelectDialog): its name as the user knows it.
 */
public abstract class MailProvider {

	private final String name;

	protected MailProvider(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
