/*
 * Forwards each onUpdate notification to the wrapped Updatable's update.
 */
package app.sync;

class UpdateListenerAdapter implements UpdateListener {
    final Updatable updatable;

    UpdateListenerAdapter(Updatable updatable) {
        this.updatable = updatable;
    }

    @Override
    public void onUpdate() {
        updatable.update();
    }
}
