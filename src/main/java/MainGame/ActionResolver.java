/*
 * Lets the platform-independent game call into its Android host. The host implements every method,
 * and the game keeps that implementation, as Smove does through its constructor. The two listener
 * setters hand callbacks back to the game, so ad events raised on the Android side can reach game
 * code.
 */
package MainGame;

import luckydraw.LuckyDrawAdListener;

/**
 * What the game asks of its Android host: sign-in and scores, sharing, ads, toasts and the
 * task and lucky-draw entries.
 */
public interface ActionResolver {

    boolean isZhLanguage();

    boolean shareGame(String text);

    void rateGame();

    void signIn();

    void signOut();

    void unlockAchievementGPGS(String achievementID);

    void submitScore(long highScore);

    void submitGamesPlayed(long gamesPlayed);

    void showAchievement();

    void showScores();

    boolean isSignedIn();

    void setAdListener(RespawnAdListener respawnAdListener);

    void setAdLuckyListener(LuckyDrawAdListener luckyDrawAdListener);

    void showTaskView();

    void hideTaskView();

    void showAd();

    void viewAd(boolean type);

    void loadVideoAd();

    void showVideoAd();

    void toast(String message);

    void iapClick();

    void isGame();

    void isGameOver();
}
