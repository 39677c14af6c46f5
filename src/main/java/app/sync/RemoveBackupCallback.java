/*
 * Delete step run by the removal progress dialog: it syncs the backup's client with a
 * CompanyMembership built from the backup, using the dialog's target as progress reporter.
 */
package app.sync;

class RemoveBackupCallback implements DeleteCallback {
    final RemoveBackupAction owner;
    private final LinkAccessor syncBackup;

    RemoveBackupCallback(RemoveBackupAction owner, LinkAccessor syncBackup) {
        this.owner = owner;
        this.syncBackup = syncBackup;
    }

    @Override
    public void performDelete(Target target) throws InterruptedException, SyncConflictException, ItemException {
        // Active only with assertions enabled; checks that the client's stored item hash still
        // equals the backup's hash.
        assert syncBackup.getClient().findItem(syncBackup.getItemId()).getHash().equals(syncBackup.getHash()) : "Assertion for bug 5199";
        // The target must be a ProgressReporter2, or the cast throws.
        syncBackup.getClient().sync((ProgressReporter2) target, true, new CompanyMembership(syncBackup));
    }


    @Override
    public boolean isExpectedFailure(Exception ex) {
        // Cancel and item errors count as expected failures.
        return ex instanceof CancelException || ex instanceof ItemException;
    }

}
