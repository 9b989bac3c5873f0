/*
 * Clicks each entry of OfferActivity in turn and checks the class of the activity it starts; the
 * ids and classes arrays are paired by index. Clicking the back view must finish the activity.
 */
package com.cyrenex.nimbledot2020.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cyrenex.nimbledot2020.OfferActivity;
import com.cyrenex.nimbledot2020.QuizzActivity;
import com.cyrenex.nimbledot2020.R;
import com.cyrenex.nimbledot2020.sidan.OfferRecordActivity;
import com.cyrenex.nimbledot2020.sidan.SiDanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The offers hub's entries open the quiz, the tasks menu and the offer records; back closes. */
@RunWith(RobolectricTestRunner.class)
public class OfferActivityTest {

    @Test
    public void entriesOpenTheirScreens() {
        OfferActivity activity = Robolectric.buildActivity(OfferActivity.class).setup().get();
        int[] ids = {R.id.offer_quiz_btn, R.id.offer_tasks_btn, R.id.offer_records_btn};
        Class<?>[] screens = {QuizzActivity.class, SiDanActivity.class, OfferRecordActivity.class};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start from its own click; a click that starts nothing yields null and fails the
            // test.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
