/*
 * Opens a file in one of two ways: by running a command line built from a template, or by handing
 * the file to the platform launcher under a program identifier. The first constructor always uses
 * the given command. The second looks up a label through WKernel, and looks up a command only for
 * extension-based openers. Equality and hashing use the identity value, which is the command in
 * one case and the icon data in the other.
 */
package app.sync;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileOpener implements OpenHandler {

    static final Logger log = LoggerFactory.getLogger(FileOpener.class);

    /**
     * Matches one token at a time, either a double-quoted run kept with its quotes or a run of
     * non-space characters, along with any trailing spaces.
     */
    private static final Pattern COMMAND_PATTERN = Pattern.compile("(\"[^\"]*\"|\\S+)\\s*");

    private String progId;
    private String identity;
    private String label;
    private String command;
    private boolean useCommand;

    public FileOpener(String command, String executable) {

        this.command = command;
        this.identity = command;
        this.progId = executable;
        this.label = executable;
        this.useCommand = true;
    }

    public FileOpener(String progId, String iconData, boolean forExt) {

        assert progId != null && progId.length() > 0;

        this.progId = progId;
        this.useCommand = forExt;
        this.identity = iconData;

        this.label = WKernel.lookup(4, progId, forExt);

        if (forExt) {
            this.command = WKernel.lookup(1, progId, true);
        }
    }

    @Override
    public void open(String filePath) throws IOException {

        if (useCommand) {
            log.debug("Opening " + filePath + " with command: " + command);

            // With useCommand set but no command found, open does nothing.
            if (command != null) {

                List<String> cmd = new ArrayList<String>();
                Matcher m = COMMAND_PATTERN.matcher(command);

                boolean nameadded = false;
                while (m.find()) {
                    String part = m.group().trim();

                    // Example: for the command app.exe "%1" and the path C:\a b.txt, the token
                    // "%1" becomes "C:\a b.txt", quotes included, as one argument, while a bare %1
                    // token adds C:\a and b.txt as two arguments.
                    if (part.indexOf("%1") >= 0) {
                        if (part.equals("%1")) {
                            for (String p : filePath.split(" ")) {
                                cmd.add(p);
                            }
                        } else {
                            cmd.add(part.replace("%1", filePath));
                        }
                        nameadded = true;
                    } else {
                        cmd.add(part);
                    }
                }

                // no placeholder in the command: append the file as last argument
                if (!nameadded) {
                    cmd.add(filePath);
                }

                new ProcessBuilder(cmd).start();
            }

        } else {
            log.debug("Opening " + filePath + " with progId: " + progId);
            WKernel.launch(filePath, progId);
        }
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return progId;
    }

    @Override
    public boolean equals(Object obj) {

        if (obj instanceof FileOpener) {
            FileOpener other = (FileOpener) obj;

            return this.identity.equals(other.identity);
        }

        return false;
    }

    @Override
    public int hashCode() {

        return this.identity.hashCode();
    }
}
