/*
 * Supplies a library-backed file-system integration with its installation and update checks, and
 * keeps the most recently created integration in a static field that getIntegration returns.
 */
package app.sync;

import com.lanladex.cbfs.CBFSFileSystemIntegration;
import com.lanladex.cbfs.CBFSInstallation;
import com.lanladex.loader2.service.IApplicationInfo;

public class CbfsIntegrationProvider implements IntegrationProvider {

    static IntegrationType defaultType = IntegrationType.CBFS;

    private static FileSystemIntegration integration;

    @Override
    public synchronized FileSystemIntegration createIntegration(BackupContext backup, IApplicationInfo config) {

        // Each call builds a fresh integration and replaces the stored one; single-user mode is on
        // whenever the fsiSingleUser property is present, whatever its value.
        integration  = new CBFSFileSystemIntegration(backup, config.getProperty("fsiSingleUser") != null);

        return integration;
    }

    @Override
    public synchronized FileSystemIntegration getIntegration() {

        // Returns null until createIntegration has run.
        return integration;
    }

    @Override
    public Installation getInitialSetup(IApplicationInfo config) {

        return CBFSFileSystemIntegration.getInitialInstallationSetup();
    }

    @Override
    public Installation createInstallation(InstallationRequest installRequest) {

        return CBFSInstallation.createCBFSInstallation(installRequest);
    }

    @Override
    public Installation checkForUpdate(IApplicationInfo config) {

        return CBFSInstallation.checkForUpdate();
    }

    @Override
    public IntegrationType getType() {

        return IntegrationType.CBFS;
    }
}
