package app.sync;

public class PieceListView extends BlockingResult implements PieceListHandler {

	/**
	 * The checked IndexException and TimeoutException are wrapped in a RuntimeException, so callers need no throws
	 * clause.
	 */
	public PieceList awaitPiece(int timeout) {
		try {
			return (PieceList) super.awaitWithTimeout(timeout);
		} catch (IndexException | java.util.concurrent.TimeoutException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void setPiece(PieceList result) {
		super.setResult(result);
	}

	/**
	 * awaitPiece calls the superclass version, so this override does not recurse.
	 */
	@Override
	public Object awaitWithTimeout(int timeout) {
		return awaitPiece(timeout);
	}

}
