package app.sync;

import java.security.SecureRandom;

/**
 * The key of a web share, which becomes part of the share's link: eight random letters and digits.
 */
public class SharePassword {
	private static final String CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final int LENGTH = 8;
	private static final SecureRandom RANDOM = new SecureRandom();

	private final String password;

	public SharePassword() {
		StringBuilder key = new StringBuilder(LENGTH);
		for (int i = 0; i < LENGTH; i++) {
			key.append(CHARACTERS.charAt(RANDOM.nextInt(CHARACTERS.length())));
		}
		this.password = key.toString();
	}

	/** A key the user typed. */
	public SharePassword(final String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}
}
