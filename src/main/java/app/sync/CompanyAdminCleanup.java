/*
 * Leaves companies that the user can no longer reach through any group and does not administer.
 * run starts from every company id in the fragment store and removes each one named by a loaded,
 * non-temporary group membership. For each company left, if the current user is not its admin, it
 * starts a LeaveCompanyOperation.
 */
package app.sync;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class CompanyAdminCleanup implements Runnable {
	final FragmentStore owner;

	CompanyAdminCleanup(FragmentStore fragmentStore) {
		this.owner = fragmentStore;
	}

	@Override
	public void run() {
		try {
			owner.awaitLoadedInterruptibly(2000);
			Set expiredCompanyIds = new HashSet(owner.getCompanyIds());
			Iterator iterator = owner.getGroupMemberships().iterator();

			// The loop body runs once; the return ends it after both passes.
			while (true) {
				// keep only companies none of whose groups is still reachable
				while (iterator.hasNext()) {
					FileEntry fe = (FileEntry) iterator.next();
					if (!fe.getId().isTemporary()) {
						AdminAccount group = (AdminAccount) fe.resolve();
						group.awaitLoadedInterruptibly(2000);
						ChildKey companyId = group.getGroupData().getCompanyId();
						if (companyId != null) {
							expiredCompanyIds.remove(companyId);
						}
					}
				}

				iterator = expiredCompanyIds.iterator();

				while (iterator.hasNext()) {
					ChildKey companyId = (ChildKey) iterator.next();
					Company company = (Company) owner.getContext().getNode(companyId);
					company.awaitLoadedInterruptibly(2000);
					if (!company.isAdmin()) {
						(new LeaveCompanyOperation(owner.getAccountData(), companyId)).start();
					}
				}

				return;
			}
		} catch (ItemException e) {
			// An ItemException stops the remaining work without feedback, while an interrupt
			// restores the thread's interrupt flag.
			;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}

	}
}
