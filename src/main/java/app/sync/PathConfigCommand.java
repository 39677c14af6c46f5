/*
 * Prints the base path, user home, temp directory and data directory from the client environment,
 * one line each.
 */
package app.sync;

import java.io.PrintStream;

class PathConfigCommand extends PrintingCommand {
    final CommandContext context;
    private final AppContext2 client;

    PathConfigCommand(CommandContext context, String name, AppContext2 client) {
        super(name);
        this.context = context;
        this.client = client;
    }

    @Override
    protected void printOutput(CommandArguments args, PrintStream out) {
        out.println("Base path: " + this.client.getEnvironment().getPathConfig().getBasePath());
        out.println("User home: " + this.client.getEnvironment().getPathConfig().getUserHome());
        // The temp directory can fail to resolve; its error message is printed in its place, so
        // the data path line still follows.
        try {
            out.println("Temp path: " + this.client.getEnvironment().getTempDir());
        } catch (TempDirException e) {
            out.println("Temp path: " + e.getMessage());
        }
        out.println("Data path: " + this.client.getEnvironment().getDataDir());
    }

    @Override
    public String getHelp() {
        return "Shows the current path configuration. basepath and temppath can be configured in Lanladex.cfg.";
    }
}
