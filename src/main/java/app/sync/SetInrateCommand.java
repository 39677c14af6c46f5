/*
 * Sets the download rate limit for a logged-in user, given in kilobytes per second, and saves the
 * settings.
 */
package app.sync;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

class SetInrateCommand extends LoggedInCommand {
    final CommandContext context;
    private final AppContext2 client;

    SetInrateCommand(CommandContext context, String name, AppContext2 client) {
        super(context, name);
        this.context = context;
        this.client = client;
    }

    @Override
    protected ApiMessage execute(CommandArguments args, PrintStream out) throws CommandExecutionException {
        // Converted to bytes per second in int arithmetic, so 50 becomes 51200; arguments above
        // 2097151 wrap around.
        int inrate = args.getInt(0) * 1024;
        setInrate(this.client, inrate);
        return new ApiMessage();
    }

    @Override
    public String getUsage() {
        return "setInrate kilobytePerSecond";
    }

    private void setInrate(AppContext2 client, int inrate) {
        // Only the rate is changed; whether it applies is a separate flag in the same traffic
        // limits.
        client.getSettings().getTrafficLimits().setInrate(inrate);
        client.getSettings().save();
    }
}
