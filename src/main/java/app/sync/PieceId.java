package app.sync;

/**
 * Names a piece in the requests made for it and in the receiver's assignment.
 */
public interface PieceId {
}
