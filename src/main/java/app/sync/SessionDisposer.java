/*
 * Runnable that disposes the shells of the session's display. An SWTException or
 * NullPointerException during disposal is logged and ends the loop, so shells after the failing
 * one stay undisposed.
 */
package app.sync;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Shell;

class SessionDisposer
    implements Runnable
{

    SessionDisposer(ClientSession session)
    {
        this.session = session;
    }

    @Override
    public void run()
    {
        try
        {
            // Works on the array taken here, so disposing shells during the loop does not change
            // what is iterated.
            Shell shells[] = session.display.getShells();
            int i = shells.length;
            for(int j = 0; j < i; j++)
            {
                Shell s = shells[j];
                s.dispose();
            }

        }
        catch(SWTException e)
        {
            ClientSession.log.error("Error while releasing SWT objects / Session dispose process", e);
        }
        catch(NullPointerException e)
        {
            ClientSession.log.error("Error while releasing SWT objects / Session dispose process", e);
        }
    }

    final ClientSession session;
}
