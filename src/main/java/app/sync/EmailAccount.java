package app.sync;

/** An e-mail account the program was connected to: its address, null until a sign-in gave one. */
public class EmailAccount {

	private volatile String address;

	public EmailAccount(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
