/*
 * Rate gate: report whether open, wait for a byte total, set a rate.
 */
package app.sync;

public interface RateGate {

	boolean isOpen();

	void waitForGo(long totalBytes) throws InterruptedException;

	void setRate(int proposed);

}
