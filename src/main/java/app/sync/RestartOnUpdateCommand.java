/*
 * Stores whether the client restarts after an update. It takes one boolean argument, writes it to
 * the update settings, saves them and echoes the new value; there is no logged-in check.
 */
package app.sync;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

class RestartOnUpdateCommand extends Command2 {
    final CommandContext context;
    private final AppContext2 client;

    RestartOnUpdateCommand(CommandContext context, String name, String usage, AppContext2 client) {
        super(name, usage);
        this.context = context;
        this.client = client;
    }

    @Override
    protected ApiMessage doExecute(CommandArguments context, PrintStream out) throws CommandExecutionException {
        boolean restart = context.getBoolean(0);
        this.client.getSettings().getUpdateSettings().setRestartOnUpdate(restart);
        this.client.getSettings().save();
        out.println("RestartOnUpdate set to " + restart);
        return new ApiMessage();
    }

    @Override
    public String getHelp() {
        return "Configures whether Lanladex should restart on updates.";
    }
}
