/*
 * Passes ExceptionUtils.handleException one throwable of each kind and compares the resulting
 * toast with the expected string resource. It then calls serviceException with several server
 * codes to check which show a fixed message, which show the server's own text, and that code 1
 * shows nothing. Toast text comes from ShadowToast after the main looper is idled.
 */
package com.cyrenex.nimbledot2020.http.exception;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyrenex.nimbledot2020.R;
import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import retrofit2.Response;

/** The toast the app shows for each kind of failed request. */
@RunWith(RobolectricTestRunner.class)
public class ExceptionUtilsTest {

    @Test
    public void messagePerErrorKind() {
        // 404 and 500 both arrive as HttpException but map to different messages.
        assertEquals(s(R.string.common_response_failed), toastFor(http(404)));
        assertEquals(s(R.string.common_server_busy), toastFor(http(500)));
        assertEquals(s(R.string.common_parse_error), toastFor(new JsonParseException("bad")));
        assertEquals(s(R.string.common_connection_failed), toastFor(new ConnectException("refused")));
        assertEquals(s(R.string.common_network_not_connected), toastFor(new UnknownHostException("nohost")));
        // A timeout shares the busy message with HTTP 500.
        assertEquals(s(R.string.common_server_busy), toastFor(new SocketTimeoutException()));
        // Any throwable outside the kinds above falls back to the no-data message.
        assertEquals(s(R.string.common_no_data_toast), toastFor(new IllegalStateException()));

        ExceptionUtils.serviceException(403, "x");
        assertEquals(s(R.string.common_server_error), ShadowToast.getTextOfLatestToast());
        ExceptionUtils.serviceException(0, "Shown as sent");
        assertEquals("Shown as sent", ShadowToast.getTextOfLatestToast());
        ExceptionUtils.serviceException(7, "Raw server text");
        assertEquals("Raw server text", ShadowToast.getTextOfLatestToast());
        // reset clears the shown-toast count, so the assert below counts only what the code-1 call
        // shows.
        ShadowToast.reset();
        ExceptionUtils.serviceException(1, "success");
        assertEquals(0, ShadowToast.shownToastCount());
    }

    private static retrofit2.HttpException http(int code) {
        // Response.error needs a code of at least 400. The empty body with a null media type is
        // enough for HttpException to carry the status.
        return new retrofit2.HttpException(Response.error(code, ResponseBody.create(null, "")));
    }

    private static String toastFor(Throwable e) {
        ExceptionUtils.handleException(e);
        // Idles so a toast posted to the main looper has been shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
