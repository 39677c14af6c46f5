/*
 * Sets the upload rate limit for a logged-in user, given in kilobytes per second, and saves the
 * settings; limitOutrate decides whether the rate applies.
 */
package app.sync;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

class SetOutrateCommand extends LoggedInCommand {
    final CommandContext context;
    private final AppContext2 client;

    SetOutrateCommand(CommandContext context, String name, AppContext2 client) {
        super(context, name);
        this.context = context;
        this.client = client;
    }

    @Override
    protected ApiMessage execute(CommandArguments args, PrintStream out) throws CommandExecutionException {
        // Multiplied by 1024 in int arithmetic, so 100 becomes 102400 bytes per second; arguments
        // above 2097151 wrap around.
        int outrate = args.getInt(0) * 1024;
        setOutrate(this.client, outrate);
        return new ApiMessage();
    }

    private void setOutrate(AppContext2 client, int outrate) {
        client.getSettings().getTrafficLimits().setOutrate(outrate);
        client.getSettings().save();
    }

    @Override
    public String getUsage() {
        return "setOutrate kilobytePerSecond";
    }
}
