package app.sync;

/**
 * Visitor to distribute keys to members
 */
class KeyDeliveryVisitor implements ResultCallback {

	final CompanyElement owner;

	/**
	 * @param company company whose role key is distributed
	 */
	KeyDeliveryVisitor(CompanyElement company) {
		owner = company;
	}

	@Override
	public void onElement(Result result) {
	}

	@Override
	public void onError(LoadException hr) {
		// ignore
	}

	@Override
	public void onLoaded(Result result) {
		// Admin members are skipped. A null content key or a load failure delivers nothing.
		// Storing runs on the member context's executor.
		MemberElement ey = (MemberElement) result;
		try {
			if (!ey.isAdmin()) {
				ContentKey cek = ey.deriveContentKey(owner.adminKeyStore.getAdminRole());
				if (cek != null) {
					ey.getContext().getExecutor().submit(new KeyDeliveryTask(this, ey, cek));
				}
			}
		} catch (LoadException hr) {
			// ignore
		}
	}

}
