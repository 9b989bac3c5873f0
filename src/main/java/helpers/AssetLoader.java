/*
 * Static helpers over libGDX Preferences: each call looks the preferences up again, and every
 * write is flushed at once. The used-draw count is saved together with the day of its last write.
 * addDrawCurrentNum adds without checking DRAW_TOTAL_NUM, so callers compare getDrawCurrentNum
 * with getDrawTotalNum themselves.
 */
package helpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The game's saved numbers, kept in the preferences "Nimble Dot": the lucky draws used today and
 * the gold won. Gdx.app must already be set up.
 */
public class AssetLoader {
    // Lucky draws allowed a day.
    private static final int DRAW_TOTAL_NUM = 5;
    private static final String KEY_DRAW_DATE = "drawDate";
    private static final String KEY_DRAW_CURRENT_NUM = "drawCurrentNum";
    private static final String KEY_GOLD = "gold";

    private static Preferences getPrefs() {
        return Gdx.app.getPreferences("Nimble Dot");
    }

    private static String today() {
        // Locale.US keeps the year-month-day string in ASCII digits on every device, so the saved
        // day and the current day compare equal.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static int getDrawTotalNum() {
        return DRAW_TOTAL_NUM;
    }

    // The used count belongs to the day it was saved on, so it reads 0 on a new day.
    public static int getDrawCurrentNum() {
        Preferences prefs = getPrefs();
        if (!today().equals(prefs.getString(KEY_DRAW_DATE, ""))) {
            return 0;
        }
        return prefs.getInteger(KEY_DRAW_CURRENT_NUM, 0);
    }

    public static void addDrawCurrentNum() {
        // The count is read through getDrawCurrentNum so that a count from an earlier day
        // restarts: a stored 5 from a past day is saved as 1 together with today's date.
        int current = getDrawCurrentNum();
        Preferences prefs = getPrefs();
        prefs.putString(KEY_DRAW_DATE, today());
        prefs.putInteger(KEY_DRAW_CURRENT_NUM, current + 1);
        prefs.flush();
    }

    public static void addDrawGold(int gold) {
        Preferences prefs = getPrefs();
        // Adds to the stored total, which starts at 0 when absent, so gold won in later draws
        // accumulates.
        prefs.putInteger(KEY_GOLD, prefs.getInteger(KEY_GOLD, 0) + gold);
        prefs.flush();
    }
}
