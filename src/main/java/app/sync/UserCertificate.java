package app.sync;

/**
 * The certificate of a user, with which the user logs in to a NAS device.
 */
public class UserCertificate extends Certificate {

	public UserCertificate(byte[] encoded) {
		super(encoded);
	}
}
