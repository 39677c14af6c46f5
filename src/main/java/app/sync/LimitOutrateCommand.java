/*
 * Switches the upload rate limit on or off for a logged-in user and saves the settings at once.
 * The maximum rate itself is set separately by the setOutrate command; this only toggles whether
 * that rate applies.
 */
package app.sync;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

class LimitOutrateCommand extends LoggedInCommand {
    final CommandContext context;
    private final AppContext2 client;

    LimitOutrateCommand(CommandContext context, String name, AppContext2 client) {
        super(context, name);
        this.context = context;
        this.client = client;
    }

    @Override
    protected ApiMessage execute(CommandArguments args, PrintStream out) throws CommandExecutionException {
        // The first argument is read as a boolean, true or false as the usage text shows.
        boolean limited = args.getBoolean(0);
        setOutrateLimited(this.client, limited);
        return new ApiMessage();
    }

    @Override
    public String getUsage() {
        return "Allow or disallow the output rate (upload rate) to be limited with a maximal value. See also setOutrate command.\n" + "Syntax : limitOutrate [true|false]";
    }

    private void setOutrateLimited(AppContext2 client, boolean limited) {
        client.getSettings().getTrafficLimits().setOutrateLimited(limited);
        client.getSettings().save();
    }
}
