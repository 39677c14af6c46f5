/*
 * Contract for creating and later fetching a file-system integration, and for its initial setup,
 * requested installation and update check.
 */
package app.sync;

import com.lanladex.loader2.service.IApplicationInfo;

public interface IntegrationProvider {
    FileSystemIntegration createIntegration(BackupContext backup, IApplicationInfo config);
    FileSystemIntegration getIntegration();
    Installation getInitialSetup(IApplicationInfo config);
    Installation createInstallation(InstallationRequest installRequest);
    Installation checkForUpdate(IApplicationInfo config);
    IntegrationType getType();
}
