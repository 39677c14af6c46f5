package app.sync;

/**
 * Receives the position ids written since a timestamp, up to the highest position asked for.
 */
public interface HighestPositionHandler extends PositionsHandler {
}
