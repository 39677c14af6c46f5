package app.sync;

/**
 * Tells listeners whether the manager is paused now.
 */
class PauseStateNotifier implements Visitor
{

    PauseStateNotifier(SyncManager3 manager)
    {
        this.manager = manager;
    }

    @Override
    public void visit(Object att)
    {
        ((SyncListener)att).onPausedChanged(manager.isPaused());
    }

    final SyncManager3 manager;
}
