package app.sync;

/**
 * Receives the payload an ApplyMessage reply carries.
 */
public interface PayloadHolder {

	void setPayload(Payload payload);
}
