package app.sync;

/**
 * Why an admin writes to the owner of reported content.
 */
public enum AdminEmailType {
	NOT_FAMILY_FRIENDLY, INAPPROPRIATE, COPYRIGHT_INFRINGING
}
