/*
 * Lets subclasses run only while a session context exists. doExecute asks the session for the
 * current context and treats a SessionException as not logged in, failing with code 5; otherwise
 * it delegates to execute.
 */
package app.sync;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

/**
 * Abstract class that ensures that a user is logged in before executing the
 * command.
 */
abstract class LoggedInCommand extends Command2 {
    final CommandContext context;

    public LoggedInCommand(CommandContext context, String name) {
        super(name);
        this.context = context;
    }

    public LoggedInCommand(CommandContext context, String name, String helpText) {
        super(name, helpText);
        this.context = context;
    }

    /**
     * The returned context is discarded; only whether the call throws matters.
     */
    private boolean isLoggedIn() {
        try {
            this.context.session.getCurrentContext();
            return true;
        } catch (SessionException e) {
            return false;
        }
    }

    @Override
    protected ApiMessage doExecute(CommandArguments args, PrintStream out) throws CommandExecutionException {
        if (isLoggedIn()) {
            return execute(args, out);
        } else {
            throw new CommandExecutionException(5, "No current user is logged in.");
        }
    }

    /**
     * Called only after the login check has passed.
     */
    protected abstract ApiMessage execute(CommandArguments args, PrintStream out) throws CommandExecutionException;
}
