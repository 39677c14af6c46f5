package app.sync;

/**
 * Receives the reply to an OptionsSend: the option bits the server keeps for the marked element.
 */
public interface OptionsSink {

	void setOptions(int options);
}
