/*
 * Pair of callbacks passed to ActionResolver.setAdListener, marking the start and end of a respawn
 * video.
 */
package MainGame;

/**
 * Told when a rewarded video for a respawn opens and closes.
 */
public interface RespawnAdListener {

    void onAdOpen();

    void onAdClose();
}
