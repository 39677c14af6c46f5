package app.sync;

/**
 * The key a peer's packets name the handler they are for by; a {@link PeerManager} holds the
 * handlers under their keys.
 */
public interface ConnectionKey {
}
