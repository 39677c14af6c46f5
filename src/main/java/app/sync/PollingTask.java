/*
 * Polls a container's endpoint for changes to a set of child keys, carrying a revision id from one
 * poll to the next. The constructor registers a PollCallback for the endpoint. Subclasses start
 * the cycle with initialize, which sets the starting revision and runs the task on the application
 * scheduler. Each run sends one poll for the current targets. onPollComplete then stores the next
 * revision, passes the results to processResults and reschedules the task 60000 ms later, while
 * failures and aborts cancel it.
 */
package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PollingTask implements Runnable, PollingListener {
    
    private final static Logger log = LoggerFactory.getLogger(PollingTask.class);
    
    /**
     * Start polling with these children
     */
    private ChildKey[] targets;

    /**
     * Revision ID used as a starting point for each polling request.
     */
    private int revision;

    Container endpoint;
    Scheduler scheduler;
    private final RequestDispatcher transport;


    public PollingTask(NodeContent content, RequestDispatcher transport) {
        // Starts with the content's own child key as its only target.
        targets = new ChildKey[] { content.getChildKey() };
        this.transport = transport;
        endpoint = content.getContainer();
        this.scheduler = content.getApplication().getServices().getScheduler(); 

        transport.registerCallback(new PollCallback(this, transport), endpoint.getKey());
    }
    

    /**
     * Start polling task.
     * @param revision Start polling from this revision id.
     */
    protected void initialize(int revision) {
        this.revision = revision;
        scheduler.execute(this);
    }
    
    public synchronized void addTarget(ElementKey element) {
        // Targets are reassigned under the same lock that run holds, so a poll never starts in the
        // middle of a change to the target list.
        targets = ArrayUtil.append(targets, element.toChildKey(), new ChildKey[targets.length+1]);
    }

    public synchronized void removeTarget(ElementKey element) {
        targets = ArrayUtil.remove(targets, element.toChildKey(), new ChildKey[targets.length-1]);
    }
    
    @Override
    public synchronized void run() {
        try {
            // With no targets, no request is sent and the task simply checks again in 60000 ms.
            if (targets.length > 0)
                transport.poll(this, endpoint.getKey(), targets, revision, endpoint.getToken());
            else {
                // ignore poll until we have a target
                scheduler.schedule(60000L, this);
            }
        } catch (ItemException e) {
            // An ItemException from the poll cancels the task on the scheduler instead of
            // rescheduling it.
            scheduler.cancel(this);
        }
    }

    @Override
    public void onPollFailure(IndexException ex) {
        log.error("Could not poll "+endpoint+" for "+ArrayUtil.toString(targets), ex);
        scheduler.cancel(this);
    }

    @Override
    public void onPollAbort(ConversionAbort ex) {
        scheduler.cancel(this);
    }

    protected abstract void processResults(PollResult[] results);
    
    
    @Override
    public void onPollComplete(ChildKey destination, int nextPollRevisionId, PollResult[] results) {
        // The revision from this response becomes the starting point of the next request.
        revision = nextPollRevisionId;
        
        // Null results skip processResults, but the task is still rescheduled.
        if (results != null)
            processResults(results);
        
        scheduler.schedule(60000L, this);
    }

}
