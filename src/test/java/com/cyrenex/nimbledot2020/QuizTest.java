/*
 * Drives the quiz screen end to end against a local StubServer. setUp starts the server, stores a
 * logged-in uid in shared preferences, and opens OfferActivity with an AdManager listener before
 * any test runs. Tests open QuizzActivity through open(), which waits until server detail has
 * loaded, then tap grid cells and cart rows through click(), which runs the main looper after each
 * tap. Paying goes through pay() and confirmAndExpect(), which wait for the result dialog, while
 * order() posts orders straight to the server for the history screens. Tests move the server's
 * drawTime mid-test to force draws and cut-offs, and tearDown destroys every quiz screen before
 * stopping the server.
 */
package com.cyrenex.nimbledot2020;

import static com.cyrenex.nimbledot2020.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrenex.nimbledot2020.ad.AdManager;
import com.cyrenex.nimbledot2020.server.StubServer;
import com.cyrenex.nimbledot2020.util.SharePreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.android.controller.ActivityController;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The quiz screen (stand-in server up, uid 1 logged in unless a test says otherwise). */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced mid-test by historiesOfflineStopTheirSpinnerAndTell, so tearDown always stops
     * whichever instance is current.
     */
    private StubServer server;
    /**
     * Kept so showsServerDetailAndTicks can start the quiz through the hub's own handler.
     */
    private OfferActivity offer;
    // Destroyed after each test, so that their countdown timers stop posting to the next test.
    private final List<ActivityController<QuizzActivity>> quizzes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        // The server is listening before any screen is built, because the screens ask it for data
        // as soon as they start.
        server.start(StubServer.DEFAULT_PORT);
        // uid 1 is the default; a test that needs another uid calls login again before opening its
        // screen.
        login(1);
        // The app reaches the quiz from the offers hub, after AndroidLauncher made AdManager with
        // its listeners.
        offer = Robolectric.buildActivity(OfferActivity.class).setup().get();
        // The callbacks do nothing, since no test here checks ad events.
        AdManager.getInstance(offer, null).setInterstitialAdListener(new AdManager.InterstitialAdLoadListener() {
            public void onAdLoaded() {}
            public void onAdOpen() {}
            public void onAdClosed() {}
        });
    }

    @After
    public void tearDown() {
        for (ActivityController<QuizzActivity> c : quizzes) {
            c.destroy();
        }
        server.stop();
    }

    private void login(int uid) {
        // Both keys are written, so the login flag and uid always agree; a later call simply
        // overwrites the uid.
        SharePreferenceUtil.put(app, "sp_is_login", true);
        SharePreferenceUtil.put(app, "sp_uid", uid);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private QuizzActivity open() {
        return open(new Intent(app, QuizzActivity.class));
    }

    private QuizzActivity open(Intent intent) {
        ActivityController<QuizzActivity> c = Robolectric.buildActivity(QuizzActivity.class, intent);
        // Registered before setup, so even a screen whose setup throws is still destroyed in
        // tearDown.
        quizzes.add(c);
        QuizzActivity a = c.setup().get();
        // The balance text stays empty until the detail answer is shown, so every test starts from
        // a loaded screen.
        waitFor(() -> !text(a, R.id.balance).isEmpty());
        return a;
    }

    private static View cell(QuizzActivity a, int number) {
        // Numbers run from 1 while adapter positions start at 0, so number 5 is position 4.
        return ((RecyclerView) a.findViewById(R.id.num_rv)).findViewHolderForAdapterPosition(number - 1).itemView;
    }

    private static View cartRow(QuizzActivity a, int row, int id) {
        // Rows are taken in child order, so row 0 is the first visible cart line.
        return ((RecyclerView) a.findViewById(R.id.selected_num_rv)).getChildAt(row).findViewById(id);
    }

    private static void click(View v) {
        v.performClick();
        // Work posted by the click runs now, so the assertions that follow see updated views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pay opens the cart sheet if it is closed, then asks to confirm. */
    private static void pay(QuizzActivity a) {
        TextView pay = a.findViewById(R.id.pay);
        // When the button does not read the pay text, the sheet is closed; the first click opens
        // it and the second asks to confirm.
        if (!pay.getText().toString().equals(a.getString(R.string.pay))) click(pay);
        click(pay);
    }

    private static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns an empty string while no dialog is showing, so waitFor keeps polling instead of
        // failing on null.
        return d != null && d.isShowing() ? ((TextView) d.findViewById(id)).getText().toString() : "";
    }

    private void confirmAndExpect(QuizzActivity a, int contentRes) {
        pay(a);
        // The latest dialog here is the confirmation; its OK sends the order to the server.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn));
        // The server answers on another thread, so this polls until the result dialog shows the
        // expected text.
        waitFor(() -> dialogText(R.id.dialog_content).equals(a.getString(contentRes)));
    }

    @Test
    public void showsServerDetailAndTicks() {
        // About three hours out, so the countdown starts at just under three hours, for example
        // 02:59:58.
        server.backend().drawTime = System.currentTimeMillis() + 3 * 60 * 60 * 1000;
        // The quiz is started the way the hub starts it, and the test then opens the intent that
        // was actually sent.
        offer.onQuizz(null);
        Intent started = shadowOf(app).getNextStartedActivity();
        QuizzActivity a = open(started);
        // Same pattern and time zone as the screen, so the whole line can be compared exactly.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(server.backend().drawTime));
        assertEquals("Period 1001", text(a, R.id.version));
        assertEquals("Balance: 1000 coins", text(a, R.id.balance));
        assertEquals("Draw date: " + date, text(a, R.id.date));
        assertEquals("Last winning number: 7", text(a, R.id.last_number));
        String first = text(a, R.id.count_down_timer);
        assertTrue(first, first.startsWith("Draw in 02:"));
        // Passes once the countdown text changes, which shows the timer keeps ticking after the
        // first render.
        waitFor(() -> !text(a, R.id.count_down_timer).equals(first));
    }

    @Test
    public void tappingNumbersFillsCart() {
        QuizzActivity a = open();
        click(cell(a, 5));
        click(cell(a, 9));
        assertEquals("2", text(a, R.id.count));
        // Each line costs 10 coins per unit, so 2 numbers at quantity 1 give 20.
        assertEquals("Total: 20 coins", text(a, R.id.cost));
        // A second tap on the same number deselects it and drops its cart line, leaving only 9.
        click(cell(a, 5));
        assertFalse(cell(a, 5).isSelected());
        assertEquals("1", text(a, R.id.count));
        assertEquals("9", ((TextView) cartRow(a, 0, R.id.number)).getText().toString());
    }

    @Test
    public void steppersKeepQuantityWithin1To999() {
        QuizzActivity a = open();
        click(cell(a, 12));
        // Decrement at quantity 1 leaves it at 1, because the lower bound holds.
        click(cartRow(a, 0, R.id.decrement));
        assertEquals("1", ((TextView) cartRow(a, 0, R.id.quantity)).getText().toString());
        for (int i = 0; i < 1000; i++) {
            // The clicks are not idled one by one; the looper runs once afterwards to apply them
            // all.
            cartRow(a, 0, R.id.increment).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Starting from 1, 1000 increments would reach 1001, so reading 999 shows the cap.
        assertEquals("999", ((TextView) cartRow(a, 0, R.id.quantity)).getText().toString());
        // 999 units at 10 coins each cost 9990.
        assertEquals("9990 coins", ((TextView) cartRow(a, 0, R.id.quantity_coins)).getText().toString());
        assertEquals("Total: 9990 coins", text(a, R.id.cost));
        click(cartRow(a, 0, R.id.decrement));
        // One step down gives 998 units, which is 9980 coins.
        assertEquals("Total: 9980 coins", text(a, R.id.cost));
        // removing the line frees its grid cell
        click(cartRow(a, 0, R.id.remove));
        assertFalse(cell(a, 12).isSelected());
        assertEquals("0", text(a, R.id.count));
        assertEquals("Total: 0 coins", text(a, R.id.cost));
    }

    @Test
    public void selectAllSelectsAndClearsAll49() {
        QuizzActivity a = open();
        click(cell(a, 3));
        CompoundButton all = a.findViewById(R.id.select_all_btn);
        // Number 3 is already selected, so reaching 49 rather than 50 shows select-all adds no
        // duplicate line.
        click(all);
        assertTrue(all.isChecked());
        assertEquals("49", text(a, R.id.count));
        // 49 numbers at 10 coins each cost 490.
        assertEquals("Total: 490 coins", text(a, R.id.cost));
        for (int n = 1; n <= 49; n++) assertTrue(cell(a, n).isSelected());
        // Unchecking clears every number, including 3, which was picked by hand.
        click(all);
        assertFalse(all.isChecked());
        assertEquals("0", text(a, R.id.count));
        for (int n = 1; n <= 49; n++) assertFalse(cell(a, n).isSelected());
    }

    @Test
    public void payWithEmptyCartToasts() {
        QuizzActivity a = open();
        pay(a);
        // An empty cart never reaches the confirmation dialog; only a toast appears.
        assertEquals(a.getString(R.string.empty_cart_notice_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderSuccessGoesToOrderHistory() {
        QuizzActivity a = open();
        click(cell(a, 7));
        confirmAndExpect(a, R.string.success_content);
        // OK on the success dialog leaves the quiz screen for the order history.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn));
        assertEquals(OrderHistoryActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void serverRefusalsShowTheirDialogs() {
        // With uid 2 the server refuses a 30-coin order as unaffordable.
        login(2);
        QuizzActivity a = open();
        click(cell(a, 1));
        // Two increments raise number 1 to quantity 3, that is 30 coins.
        click(cartRow(a, 0, R.id.increment));
        click(cartRow(a, 0, R.id.increment));
        confirmAndExpect(a, R.string.not_enought_coins_content);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn));
        // Only the server's draw time moves; the screen keeps the countdown it loaded, so this
        // refusal comes from the server, not from the screen.
        server.backend().drawTime = System.currentTimeMillis() + 5 * 60 * 1000;
        // Removing the line and tapping the number again brings it back at quantity 1.
        click(cartRow(a, 0, R.id.remove));
        click(cell(a, 1));
        confirmAndExpect(a, R.string.bad_time_order_text);
    }

    @Test
    public void localCutOffRefusesWithoutSending() throws Exception {
        // The screen loads a draw five minutes away, which is inside its own order cut-off.
        server.backend().drawTime = System.currentTimeMillis() + 5 * 60 * 1000;
        QuizzActivity a = open();
        // the server would take the order now; the screen's own countdown must refuse it
        server.backend().drawTime = System.currentTimeMillis() + 60 * 60 * 1000;
        click(cell(a, 7));
        pay(a);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn));
        // A toast, not a server dialog, carries the refusal, which shows the order was refused on
        // the device.
        assertEquals(a.getString(R.string.bad_time_order_text), ShadowToast.getTextOfLatestToast());
        // Reads the raw detail again; the balance is still 1000, so nothing was charged.
        String detail = CommonUtil.getQuizDetail(app).execute().body().string();
        assertTrue(detail, detail.contains("\\\"gold\\\":1000"));
    }

    @Test
    public void rulesDialogShows() {
        QuizzActivity a = open();
        click(a.findViewById(R.id.rule));
        assertEquals(a.getString(R.string.rule_title), dialogText(R.id.dialog_title));
        assertEquals(a.getString(R.string.rules_content), dialogText(R.id.dialog_content));
    }

    private void order(int from, int to, int quantity) throws Exception {
        StringBuilder json = new StringBuilder("{");
        // Builds a number-to-quantity JSON map, so order(1, 3, 1) produces {"1":1,"2":1,"3":1}.
        for (int n = from; n <= to; n++) json.append(n > from ? "," : "").append('"').append(n).append("\":").append(quantity);
        // Posts straight to the server, bypassing the screen; the response is closed because only
        // the side effect matters.
        CommonUtil.uploadQuizOrder(app, json.append('}').toString()).execute().close();
    }

    /** Opens the screen a quiz screen button starts. */
    private <T extends Activity> T openFromQuiz(Class<T> type, int button) {
        QuizzActivity a = open();
        // The button must start the expected screen, and that screen is then built from the exact
        // intent.
        click(a.findViewById(button));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String rowText(RecyclerView rv, int row, int id) {
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Expands the row's numbers and counts those shown highlighted. */
    private static int highlighted(RecyclerView rv, int row) {
        // Tapping the status toggles the number list; the second tap below folds it back, so the
        // row is left as found.
        click(rv.getChildAt(row).findViewById(R.id.status));
        RecyclerView numbers = rv.getChildAt(row).findViewById(R.id.bought_numbers_rv);
        assertEquals(View.VISIBLE, numbers.getVisibility());
        int count = 0;
        for (int i = 0; i < numbers.getChildCount(); i++) {
            // Only cells with this exact background colour count as highlighted.
            if (((ColorDrawable) numbers.getChildAt(i).getBackground()).getColor() == 0xFFE2E1E1) count++;
        }
        click(rv.getChildAt(row).findViewById(R.id.status));
        assertEquals(View.GONE, numbers.getVisibility());
        return count;
    }

    @Test
    public void orderHistoryShowsStatusAndNumbersAndRefreshes() throws Exception {
        // Two orders in period 1001 split numbers 1 to 49 between them, so whichever number is
        // drawn, exactly one of them wins.
        order(1, 24, 1);
        order(25, 49, 1);
        OrderHistoryActivity h = openFromQuiz(OrderHistoryActivity.class, R.id.history_order_btn);
        RecyclerView rv = h.findViewById(R.id.order_rv);
        waitFor(() -> rv.getChildCount() == 2);
        // Row 0 is the newest order, still unopened before the draw.
        assertEquals(h.getString(R.string.unopened_reward_text), rowText(rv, 0, R.id.status));
        // the draw comes, then an order of the next period; a pull reloads
        server.backend().drawTime = System.currentTimeMillis() - 1;
        // Number 5 at quantity 2 costs 20 coins, which the row total checks.
        order(5, 5, 2);
        h.onRefresh();
        waitFor(() -> rv.getChildCount() == 3);
        // After the refresh the newest row is the unopened 1002 order, so the two 1001 orders sit
        // at rows 1 and 2.
        assertEquals("Period 1002", rowText(rv, 0, R.id.version));
        assertEquals(Color.BLACK, ((TextView) rv.getChildAt(0).findViewById(R.id.status)).getCurrentTextColor());
        assertEquals("Total: 20 coins", rowText(rv, 0, R.id.total_cost));
        // won is the row of the winning order, 1 or 2, and 3 - won is the other one.
        int won = rowText(rv, 1, R.id.status).equals(h.getString(R.string.got_reward_text)) ? 1 : 2;
        assertEquals(h.getString(R.string.not_got_reward_text), rowText(rv, 3 - won, R.id.status));
        assertEquals(h.getColor(android.R.color.holo_red_dark), ((TextView) rv.getChildAt(won).findViewById(R.id.status)).getCurrentTextColor());
        assertEquals(h.getColor(android.R.color.darker_gray), ((TextView) rv.getChildAt(3 - won).findViewById(R.id.status)).getCurrentTextColor());
        // The winner shows exactly one highlighted number, the drawn one, and the loser shows
        // none.
        assertEquals(1, highlighted(rv, won));
        assertEquals(0, highlighted(rv, 3 - won));
    }

    @Test
    public void drawHistoryListsDrawsAndRefreshes() {
        // The last-number line is what opens the draw history.
        QuizHistoryActivity h = openFromQuiz(QuizHistoryActivity.class, R.id.last_number);
        RecyclerView rv = h.findViewById(R.id.num_rv);
        waitFor(() -> rv.getChildCount() == 1);
        // Before any draw the server lists only period 1000, with number 7.
        assertEquals("Period 1000", rowText(rv, 0, R.id.version));
        assertEquals("7", rowText(rv, 0, R.id.num));
        // A past draw time makes the server draw period 1001, which a refresh then shows first.
        server.backend().drawTime = System.currentTimeMillis() - 1;
        h.onRefresh();
        waitFor(() -> rv.getChildCount() == 2);
        assertEquals("Period 1001", rowText(rv, 0, R.id.version));
    }

    @Test
    public void historiesOfflineStopTheirSpinnerAndTell() throws Exception {
        // With the server down, every history request fails to connect.
        server.stop();
        for (Class<? extends Activity> type : Arrays.asList(OrderHistoryActivity.class, QuizHistoryActivity.class)) {
            Activity h = Robolectric.buildActivity(type).setup().get();
            SwipeRefreshLayout swipe = h.findViewById(R.id.swipe_refreshl);
            // Set by hand to act as a pull; the spinner must stop even when the load fails.
            swipe.setRefreshing(true); // a pull
            ((SwipeRefreshLayout.OnRefreshListener) h).onRefresh();
            waitFor(() -> !swipe.isRefreshing());
            assertEquals(h.getString(R.string.common_connection_failed), ShadowToast.getTextOfLatestToast());
        }
        // A new server on the same port lets tearDown stop a running instance, as in every other
        // test.
        server = new StubServer();
        server.start(StubServer.DEFAULT_PORT);
    }

    @Test
    public void drawHistoryToastsErrorCodeWhenNoneLoad() {
        login(99); // a uid the server does not know: it answers 401 and no draw loads
        Robolectric.buildActivity(QuizHistoryActivity.class).setup();
        waitFor(() -> "Error code: 401".equals(ShadowToast.getTextOfLatestToast()));
    }
}
