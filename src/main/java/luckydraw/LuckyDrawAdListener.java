/*
 * A plain callback interface with no state; each implementation decides how to react.
 */
package luckydraw;

/**
 * Told when a rewarded video for a lucky draw opens and closes.
 */
public interface LuckyDrawAdListener {

    void onAdOpen();

    void onAdClose();
}
