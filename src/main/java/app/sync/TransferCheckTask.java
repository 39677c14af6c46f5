/*
 * Calls check on the task's operation and reports success to the handler. Cancellation is
 * swallowed without calling fail, while any other exception is passed to state.fail together with
 * whatever handler.onError returns.
 */
package app.sync;

/*
* Runs the check of the task's operation.
* In case of problems, these are reported using
* {@link CheckCallback#onError(Exception)}.
*/
class TransferCheckTask implements Runnable {
	final OperationTask state;
    private final boolean finishAfter;
    private final CheckCallback handler;

    TransferCheckTask(OperationTask state, boolean finishAfter, CheckCallback handler) {
        this.state = state;
        this.finishAfter = finishAfter;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            state.operation.check();
            handler.onSuccess(state.operation);
        } catch (CancelException2 e) {
            // ignore
        } catch (InterruptedException e) {
            // The interrupt flag is restored before failing, so code further up the thread can
            // still see the interruption.
            Thread.currentThread().interrupt();
            state.fail(e, handler.onError(e));
        } catch (Exception e) {
            state.fail(e, handler.onError(e));
        } finally {
            // With finishAfter set, done runs on every outcome, including cancellation and
            // failure.
            if (finishAfter) {
                state.operation.done();
            }
        }
    }
}
