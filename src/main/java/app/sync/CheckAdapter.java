/*
 * Adapts a BlockingResult into a Condition that holds once the result is done.
 */
package app.sync;

class CheckAdapter implements Condition {
    final BlockingResult checker;

    CheckAdapter(BlockingResult blockingResult) {
        this.checker = blockingResult;
    }

    @Override
    public boolean evaluate() {
        return this.checker.isDone();
    }
}
