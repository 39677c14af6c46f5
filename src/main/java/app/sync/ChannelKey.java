package app.sync;

import java.nio.channels.SelectionKey;

/**
 * A connection's registration with a selector; read and write interest follow what the connection
 * waits for.
 */
public class ChannelKey {

    private final SelectionKey key;

    public ChannelKey(SelectionKey key) {
        this.key = key;
    }

    public void setWaitingForRead(boolean waiting) {
        setInterest(SelectionKey.OP_READ, waiting);
    }

    public void setWaitingForWrite(boolean waiting) {
        setInterest(SelectionKey.OP_WRITE, waiting);
    }

    private void setInterest(int op, boolean on) {
        if (!key.isValid()) {
            return;
        }
        int ops = key.interestOps();
        int changed = on ? ops | op : ops & ~op;
        if (changed != ops) {
            key.interestOps(changed);
            key.selector().wakeup();
        }
    }

    @Override
    public String toString() {
        if (!key.isValid()) {
            return "cancelled";
        }
        int ops = key.interestOps();
        return ((ops & SelectionKey.OP_READ) != 0 ? "r" : "-") + ((ops & SelectionKey.OP_WRITE) != 0 ? "w" : "-");
    }
}
