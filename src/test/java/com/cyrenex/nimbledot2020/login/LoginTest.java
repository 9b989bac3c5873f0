/*
 * Runs LoginActivity against a StubServer on its default port. The server is started before each
 * test and stopped after it, so no test sees another's state. Helpers click views and idle the
 * looper, type into fields, open the country popup and pick a row, and combine these into a full
 * login that waits for the LoginResultDialog. Tests then check popup, dialog, toast and
 * SharedPreferences state and isFinishing for field-check order, success, failure and closing.
 */
package com.cyrenex.nimbledot2020.login;

import static com.cyrenex.nimbledot2020.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrenex.nimbledot2020.R;
import com.cyrenex.nimbledot2020.login.activity.LoginActivity;
import com.cyrenex.nimbledot2020.login.dialog.LoginResultDialog;
import com.cyrenex.nimbledot2020.server.StubServer;
import com.cyrenex.nimbledot2020.util.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StubServer server;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        server.start(StubServer.DEFAULT_PORT);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Drains work queued during setup before any test touches the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling after the click lets posted work, such as toasts, run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the country drop-down (loaded from the server the first time) and picks a row. */
    private void pickCountry(int index) {
        click(R.id.login_phone_location_rl);
        // The popup shows only after the server has answered with the country list, so this polls
        // instead of asserting at once.
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        ListView list = latestPopup().getContentView().findViewById(R.id.base_recycle);
        // Idling lets the ListView lay out its rows, so getChildAt(index) returns a view.
        shadowOf(Looper.getMainLooper()).idle();
        // Position and id are both passed as index.
        list.performItemClick(list.getChildAt(index), index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private LoginResultDialog login(String phone, String pwd) {
        // Always row 0, so each login uses the same country.
        pickCountry(0);
        type(R.id.login_phone_num, phone);
        type(R.id.login_pwd, pwd);
        click(R.id.login_btn);
        // The login answer is asynchronous, so this polls until the result dialog is the latest
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginResultDialog);
        return (LoginResultDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void countryRowLoadsListAndPickShowsIt() {
        pickCountry(1);
        PopupWindow popup = latestPopup();
        // The server's list has three countries.
        assertEquals(3, ((ListView) popup.getContentView().findViewById(R.id.base_recycle)).getCount());
        assertTrue(popup.getWidth() > 0);
        // The popup is sized to the country row's width. The check above rules out both widths
        // being zero.
        assertEquals(activity.findViewById(R.id.login_phone_location_rl).getWidth(), popup.getWidth());
        // Picking a row dismisses the popup.
        assertFalse(popup.isShowing());
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing()); // the loading dialog
        // Row 1 is Hong Kong, shown with its dialling code.
        assertEquals("Hong Kong (+852)", ((TextView) activity.findViewById(R.id.mPhoneLocationTv)).getText().toString());
    }

    /** Each check shows its own toast while the later fields are wrong too, and nothing is sent. */
    @Test
    public void fieldChecksInOrderSendNothing() {
        // A 5-character password is typed first, so every later check runs while the password is
        // still wrong.
        type(R.id.login_pwd, "12345");
        click(R.id.login_btn);
        // With no country picked, the country toast comes first.
        assertEquals(activity.getString(R.string.login_select_country), ShadowToast.getTextOfLatestToast());
        pickCountry(0);
        click(R.id.login_btn);
        assertEquals(activity.getString(R.string.login_input_phone_num), ShadowToast.getTextOfLatestToast());
        // A failed phone check also empties the password field.
        assertEquals("", ((EditText) activity.findViewById(R.id.login_pwd)).getText().toString());
        type(R.id.login_phone_num, "0912345678");
        click(R.id.login_btn);
        assertEquals(activity.getString(R.string.login_please_input_pwd), ShadowToast.getTextOfLatestToast());
        type(R.id.login_pwd, "12345");
        click(R.id.login_btn);
        // "12345" fails the last check, while "123456" in the success test passes it.
        assertEquals(activity.getString(R.string.login_re_put_pwd), ShadowToast.getTextOfLatestToast());
        // the only dialog ever shown is the one of the country list's load
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void rightPasswordStoresLoginAndButtonCloses() {
        LoginResultDialog dialog = login("0912345678", "123456");
        assertEquals("Login successful", ((TextView) dialog.findViewById(R.id.login_result_msg)).getText().toString());
        // A successful login stores the logged-in flag and the uid 1 from the server's answer.
        assertEquals(Boolean.TRUE, SharePreferenceUtil.get(activity, "sp_is_login", false));
        assertEquals(1, SharePreferenceUtil.get(activity, "sp_uid", -1));
        dialog.findViewById(R.id.login_result_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        LoginResultDialog dialog = login("0912345678", "654321");
        // The message shown is the server's text, not a local string.
        assertEquals("Wrong country, phone number or password",
                ((TextView) dialog.findViewById(R.id.login_result_msg)).getText().toString());
        dialog.findViewById(R.id.login_result_btn).performClick();
        // Idled so the dialog's dismissal has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // The flag keeps its default of false, so a failed login stores nothing.
        assertEquals(Boolean.FALSE, SharePreferenceUtil.get(activity, "sp_is_login", false));
    }

    @Test
    public void closeRowCloses() {
        click(R.id.login_close_rl);
        assertTrue(activity.isFinishing());
    }
}
