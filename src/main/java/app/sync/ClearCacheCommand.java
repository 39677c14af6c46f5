/*
 * Empties the shared download cache, and runs only once a user is logged in, through
 * LoggedInCommand. An IOException from clearing is rethrown as an ErrorCodeException, and success
 * returns an empty message.
 */
package app.sync;

import com.lanladex.api.ApiMessage;

import java.io.IOException;
import java.io.PrintStream;

final class ClearCacheCommand extends LoggedInCommand {

    final CommandContext context;

    ClearCacheCommand(CommandContext context) {
        super(context, "clearCache");
        this.context = context;
    }

    @Override
    protected ApiMessage execute(CommandArguments args, PrintStream out) throws ErrorCodeException {
        try {
            CoreServices.getInstance().getDownloadCache().clearCache();
            return new ApiMessage();
        } catch (IOException e) {
            throw new ErrorCodeException(e);
        }
    }

    @Override
    public String getHelp() {
        return "Clears the download cache.";
    }
}
