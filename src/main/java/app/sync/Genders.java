package app.sync;

/** The gender choices of the profile; the stored gender is the index into NAMES. */
public final class Genders {

	public static final String[] NAMES = { "-", "Female", "Male" };

	private Genders() {
	}
}
