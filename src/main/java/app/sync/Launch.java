package app.sync;

/**
 * The server's answer to launching a bundle: the result a ResultListener2 hands to the login.
 */
public class Launch extends Result {

	@Override
	public short getType() {
		return 6310;
	}
}
