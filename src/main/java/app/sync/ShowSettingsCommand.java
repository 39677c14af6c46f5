/*
 * Prints a settings summary for a logged-in user: version, data path, download cache size, upload
 * and download limits, traffic statistics and the restart-on-update flag. Everything is written to
 * the output stream.
 */
package app.sync;

import com.lanladex.api.ApiMessage;
import com.lanladex.loader2.service.IApplicationInfo;

import java.io.PrintStream;

class ShowSettingsCommand extends LoggedInCommand {
    final CommandContext context;
    private final IApplicationInfo appInfo;
    private final AppContext2 client;

    ShowSettingsCommand(CommandContext context, String name, IApplicationInfo appInfo, AppContext2 client) {
        super(context, name);
        this.context = context;
        this.appInfo = appInfo;
        this.client = client;
    }

    @Override
    protected ApiMessage execute(CommandArguments args, PrintStream out) {
        out.println("Version " + this.appInfo.getCompilationName() + " v" + this.appInfo.getVersion());
        out.println("");

        out.println("Current path is " + this.client.getEnvironment().getDataDir().getAbsolutePath());
        // The cache size comes from the shared download cache, the same one the clearCache command
        // empties.
        out.println("Current cache size is " + TimeFormat.formatSize(CoreServices.getInstance().getDownloadCache().getSize()));

        BlobOptions limits = this.client.getSettings().getTrafficLimits();
        // A limit shows its formatted rate only when its flag is on; with the flag off, a stored
        // rate still prints as Not limited.
        out.println("Outgoing traffic limit: " + (!limits.isOutrateLimited() ? "Not limited" : TimeFormat.formatSize(limits.getOutrate()) + "/s"));
        out.println("Incoming traffic limit: " + (!limits.isInrateLimited() ? "Not limited" : TimeFormat.formatSize(limits.getInrate()) + "/s"));

        // Statistics come from the global network status, not from the client settings.
        ServerInfo channel = NetworkStatus.getServerInfo();
        out.println("Traffic statistics:\n" + channel.getStatistics().toString());
        out.println("Restart on update: " + this.client.getSettings().getUpdateSettings().isRestartOnUpdate());
        return null;
    }

    @Override
    public String getHelp() {
        return "Shows some settings.";
    }
}
