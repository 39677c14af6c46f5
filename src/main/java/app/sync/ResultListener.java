/*
 * Callback pair: onResult receives the value and onError the protocol failure.
 */
package app.sync;

public interface ResultListener<T> {

    public void onResult(T t);

    public void onError(ProtocolException2 t);

}
