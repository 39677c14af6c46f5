package app.sync;

/**
 * Told how a request handed to the session's dispatcher goes: its status text, an abort, or the
 * error it ended with.
 */
public interface DispatchListener {

	void onStatusText(String text);

	void onEvent(ConversionAbort event);

	void onChange(IndexException error);
}
