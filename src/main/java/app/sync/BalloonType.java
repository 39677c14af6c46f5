package app.sync;

/**
 * The kind of a balloon notice (DialogService.showBalloon).
 */
public enum BalloonType {
}
