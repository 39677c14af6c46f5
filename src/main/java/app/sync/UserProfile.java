package app.sync;

/**
 * The logged-in user as the session knows them: the name the user logged in with.
 */
public class UserProfile {

	private final UserName user;

	public UserProfile(UserName user) {
		this.user = user;
	}

	public UserName getUser() {
		return user;
	}
}
