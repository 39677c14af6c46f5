package app.sync;

/**
 * Request for one route piece: executing it adds that piece to the result, and it accepts every
 * key.
 */
class FetchCallback implements Request {

	final LinkRefresher outer;
	private final PieceInfo item;

	FetchCallback(LinkRefresher linkRefresher, PieceInfo item) {
		this.outer = linkRefresher;
		this.item = item;
	}

	@Override
	public void execute(Result result) throws RequestException {
		result.addPiece(item.getPiece());
	}

	@Override
	public boolean accepts(ChildKey key) {
		return true;
	}

}
