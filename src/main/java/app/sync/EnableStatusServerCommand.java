/*
 * Configures the status server on a given address and port and starts it. The address is resolved
 * first, so a host that cannot be resolved fails before any setting changes. The address, port and
 * enabled flag are then saved, and the server is started with the values read back from the
 * settings. Resolution, start-up and interrupt failures all surface as CommandExecutionException.
 */
package app.sync;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;

class EnableStatusServerCommand extends Command2 {
    final CommandContext context;
    private final AppContext2 client;

    EnableStatusServerCommand(CommandContext context, String name, AppContext2 client) {
        super(name);
        this.context = context;
        this.client = client;
    }

    @Override
    protected ApiMessage doExecute(CommandArguments context, PrintStream out) throws CommandExecutionException {
        try {
            String address = context.getString(0);
            // validates the address
            InetAddress.getByName(address);
            // Read after the address check, so a bad address is reported even when the port is
            // also invalid.
            int port = context.getInt(1);
            configure(address, port);
            out.println("Status server configured to listen on " + address + ":" + port + ")");
            return new ApiMessage();
        } catch (IOException e) {
            throw new CommandExecutionException(e);
        } catch (InterruptedException e) {
            throw new CommandExecutionException(e);
        }
    }

    private void configure(String address, int port) throws IOException, InterruptedException {
        StatusServerSettings info = this.client.getSettings().getStatusServerSettings();
        info.setAddress(address);
        info.setPort(port);
        info.setEnabled(true);
        // Saved before the start, so a failed start still leaves the server marked enabled in the
        // settings.
        this.client.getSettings().save();
        StatusServer.start(info.getAddress(), info.getPort());
    }

    @Override
    public String getUsage() {
        return "enableStatusServer address port, whereas address must be a valid IP address, e.g. 127.0.0.1 for local access only";
    }

    @Override
    public String getHelp() {
        return "Enables a http server that provides information useful for debugging.";
    }
}
