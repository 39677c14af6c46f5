/*
 * Reports the configured status server address and port from the settings, printing them as
 * address:port and also returning both in the message. Only the settings are read, so values
 * appear even when the server is stopped.
 */
package app.sync;

import com.lanladex.api.ApiMessage;

import java.io.PrintStream;

class StatusServerAddressCommand extends Command2 {
    final CommandContext context;
    private final AppContext2 client;

    StatusServerAddressCommand(CommandContext context, String name, AppContext2 client) {
        super(name);
        this.context = context;
        this.client = client;
    }

    @Override
    protected ApiMessage doExecute(CommandArguments context, PrintStream out) {
        StatusServerSettings info = this.client.getSettings().getStatusServerSettings();
        out.println(info.getAddress() + ":" + info.getPort());
        return new ApiMessage(info.getAddress(), info.getPort());
    }

    @Override
    public String getHelp() {
        return "Returns the address of the status server (even if not running).";
    }
}
