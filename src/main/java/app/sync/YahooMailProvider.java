package app.sync;

/** Yahoo's mail service. */
public class YahooMailProvider extends MailProvider {

	public YahooMailProvider() {
		super("Yahoo! Mail");
	}
}
