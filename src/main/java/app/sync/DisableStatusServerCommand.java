/*
 * Turns the status server off. It marks the server disabled in the client's settings, saves them,
 * and then stops the running server. Because the save comes first, the disabled flag is already
 * stored if stopping is interrupted, and the interrupt becomes a CommandExecutionException.
 */
package app.sync;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

class DisableStatusServerCommand extends Command2 {
    final CommandContext context;
    private final AppContext2 client;

    DisableStatusServerCommand(CommandContext context, String name, AppContext2 client) {
        super(name);
        this.context = context;
        this.client = client;
    }

    @Override
    protected ApiMessage doExecute(CommandArguments arguments, PrintStream out) throws CommandExecutionException {
        try {
            disable();
            out.println("Stopped status server frontend.");
            return new ApiMessage();
        } catch (InterruptedException e) {
            throw new CommandExecutionException(e);
        }
    }

    /**
     * Order matters: changing the flag and saving before the stop means a later start from the
     * saved settings will not bring the server back.
     */
    private void disable() throws InterruptedException {
        StatusServerSettings info = this.client.getSettings().getStatusServerSettings();
        info.setEnabled(false);
        this.client.getSettings().save();
        StatusServer.stop();
    }

    @Override
    public String getHelp() {
        return "Disables the status server";
    }
}
