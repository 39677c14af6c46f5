/*
 * Runnable that logs a message and asks DetailPane to refresh the given pane, catching any
 * Throwable and printing its stack trace so the failure does not leave run.
 */
package app.sync;

import com.lanladex.presentation.browser.panes.DetailPane;

public class DetailPaneRefresher implements Runnable
{
    final DetailPane pane;
    public DetailPaneRefresher(DetailPane pane)
    {
        this.pane = pane;
    }
    
    @Override
    public void run()
    {
        try
        {
            DetailPane.log.info("Do refresh Detail Pane");
            DetailPane.doRefresh(pane);
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
    }
}
