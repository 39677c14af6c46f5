package app.sync;

/**
 * A result that holds changes to an element rather than the whole of it, with the pieces that the
 * changes bring.
 */
public abstract class DeltaResult extends Result {

	private PieceInfo[] pieces = new PieceInfo[0];

	/** For reading. */
	protected DeltaResult() {
	}

	protected DeltaResult(final ElementNode ele, final FileEntry3 fileEntry, final byte type, final PieceInfo[] pieces) {
		super(ele, fileEntry, type);
		this.pieces = pieces;
	}

	/** The pieces the changes bring, to be fetched through the route. */
	public PieceInfo[] getPieces() {
		return pieces;
	}
}
