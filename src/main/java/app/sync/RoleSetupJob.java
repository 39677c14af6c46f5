package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets up the admin role of a company in the background, from the power key of the admin who
 * loaded it first, and hands the changed company to the writer of the store.
 */
class RoleSetupJob extends Thread {
	private static final Logger log = LoggerFactory.getLogger(RoleSetupJob.class);

	private final CompanyElement company;

	private final Account caller;

	RoleSetupJob(CompanyElement company, Account caller) {
		super("Company role setup");
		setDaemon(true);
		this.company = company;
		this.caller = caller;
	}

	@Override
	public void run() {
		try {
			if (company.initAdminRole(caller)) {
				company.getContext().write(company);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (RuntimeException e) {
			log.warn("Setting up the admin role of " + company + " failed", e);
		}
	}
}
