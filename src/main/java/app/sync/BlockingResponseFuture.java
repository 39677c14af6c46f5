/*
 * Gives a typed, blocking wait for a PieceHeader. handleResponse stores the header, and getResult
 * waits for it and rethrows each declared exception type as itself.
 */
package app.sync;

import java.util.concurrent.TimeoutException;

public class BlockingResponseFuture extends BlockingResult implements ResponseHandler {
  
  public PieceHeader getResult(int timeoutMillis) throws TextRequestMessage, FailureMessage, RejectMessage, ErrorMessage2, TextResponseMessage, InvalidSignatureException, BlockPairMessage, ErrorResponseException, ConnectionException, TimeoutException {
    try {
		// Must call super. This class's override calls back into getResult and would recurse
		// without end.
		return (PieceHeader) super.awaitWithTimeout(timeoutMillis);
	} catch (TextRequestMessage e) {
		throw e;
    } catch (FailureMessage e) {
    	throw e;
    } catch (RejectMessage e) {
    	throw e;
    } catch (ErrorMessage2 e) {
    	throw e;
    } catch (TextResponseMessage e) {
    	throw e;
    } catch (InvalidSignatureException e) {
    	throw e;
    } catch (BlockPairMessage e) {
    	throw e;
    } catch (ErrorResponseException e) {
    	throw e;
    } catch (ConnectionException e) {
    	throw e;
    } catch (IndexException e) {
    	throw new RuntimeException(e);
    }
  }
  
  public PieceHeader get() throws TextRequestMessage, FailureMessage, RejectMessage, ErrorMessage2, TextResponseMessage, InvalidSignatureException, BlockPairMessage, ErrorResponseException, ConnectionException {
	try {
		// Passes zero as the timeout and wraps a TimeoutException unchecked, so get declares no
		// TimeoutException.
		return getResult(0);
	} catch (TimeoutException e) {
		throw new RuntimeException(e);
	}
  }

	@Override
	public void handleResponse(PieceHeader result) {
		super.setResult(result);
	}

	@Override
	public Object awaitWithTimeout(int timeoutMillis) throws IndexException, TimeoutException {
		return getResult(timeoutMillis);
	}
}
