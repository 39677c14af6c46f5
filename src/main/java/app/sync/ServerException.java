package app.sync;

/**
 * The server answered a command with an error reply.
 */
public class ServerException extends ProtocolException2 {

	public ServerException(final ErrorReply errorReply) {
		super(errorReply.message + " (" + errorReply.exceptionClass + ", code " + errorReply.errorCode + ")");
	}
}
