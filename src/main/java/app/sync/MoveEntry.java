package app.sync;

/**
 * One item the move dialog moves (DialogService.open with a MoveModel).
 */
public interface MoveEntry {
}
