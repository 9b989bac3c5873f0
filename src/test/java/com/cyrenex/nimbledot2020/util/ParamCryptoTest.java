/*
 * Checks with Robolectric that the app's request encryption round-trips. Each builder's output is
 * decrypted, either by the matching ParamUtil or AdsParamUtil decrypt method or by AESCipher with
 * KEY, and compared with the values that went in. The ad-parameter and header tests put a device
 * id on the shadowed TelephonyManager and grant READ_PHONE_STATE only where the IMEI should
 * appear. ShadowBuild's hardware string drives the emulator flag. The last test pins MD5Utils
 * digests and the SystemUtils countdown format.
 */
package com.cyrenex.nimbledot2020.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.TelephonyManager;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** The encrypted params and headers the app sends, decrypted as the server does. */
@RunWith(RobolectricTestRunner.class)
public class ParamCryptoTest {

    /**
     * Every direct AESCipher check here decrypts with this key, so those checks hold only while
     * the app's encryption uses the same key string.
     */
    private static final String KEY = "YOUR_AES_KEY_16B";
    /**
     * Device id put on the shadowed TelephonyManager and expected back as the IMEI field and as
     * the prefix of the rcs header.
     */
    private static final String IMEI = "358240051111110";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void newsParamRoundTrip() {
        ParamBean bean = new ParamBean(5L, 7, 3, "", "TW", 1234L);
        bean.setDevice("dev");
        bean.setTaskId("t9");
        bean.setGiftCardId("g1");
        // Encrypting and decrypting in one chain shows only that the two ParamUtil methods agree
        // with each other, not what the encrypted text looks like.
        ParamBean back = ParamUtil.decryptNewsParam(ParamUtil.createNewsParam(bean));
        assertEquals(5L, back.getId());
        assertEquals(7, back.getUid());
        assertEquals(3, back.getCardId());
        assertEquals("TW", back.getCountry());
        assertEquals(1234L, back.getTime());
        assertEquals("dev", back.getDevice());
        assertEquals("t9", back.getTaskId());
        assertNull(back.getEmail()); // "email==" is skipped
        assertNull(back.getGiftCardId()); // not read back
        // a number that does not parse, or text that is not our cipher, gives null
        assertNull(ParamUtil.decryptNewsParam(AESCipher.aesEncryptString("id==x#uid==1", KEY)));
        assertNull(ParamUtil.decryptNewsParam("not a cipher text"));
    }

    @Test
    public void adsParamsAndClickUrl() {
        AndroidAdsParam click = AdsParamUtil.decryptAndroidClickUrl(
                AdsParamUtil.createAndroidAdsClickUrl("g1", "a1", "i1", "src", "7", "ad9"));
        // Joining the six getters with spaces lets a single assertion show a field that came back
        // wrong or in another field's slot.
        assertEquals("g1 a1 i1 src 7 ad9", click.getGaid() + " " + click.getAndroidId() + " " + click.getImei()
                + " " + click.getSource() + " " + click.getSourceSub() + " " + click.getAdId());

        // The device id is available before any permission is granted, so the first setupAdParams
        // call shows the IMEI is withheld for lack of permission, not for lack of an id.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
        AndroidAdsParam denied = AdsParamUtil.decryptAndroidAdsParam(AdsParamUtil.setupAdParams(app));
        assertNull(denied.getImei()); // no permission: sent empty
        assertEquals(app.getPackageName(), denied.getSource());
        assertEquals(Integer.valueOf(0), denied.getIsEmulator()); // this device is no emulator
        // Only Build.HARDWARE changes between this call and the last one, and "ranchu" turns
        // isEmulator to 1, so the emulator flag depends on that hardware string.
        ShadowBuild.setHardware("ranchu");
        assertEquals(Integer.valueOf(1), AdsParamUtil.decryptAndroidAdsParam(AdsParamUtil.setupAdParams(app)).getIsEmulator());

        // Granting the permission after the denied calls leaves the permission as the only
        // difference, and the same shadowed id now comes through.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AndroidAdsParam granted = AdsParamUtil.decryptAndroidAdsParam(AdsParamUtil.setupAdParams(app));
        assertEquals(IMEI, granted.getImei());
        // The density is sent as String.valueOf of the float, so a density of 1.0 is expected as
        // "1.0".
        assertEquals(String.valueOf(app.getResources().getDisplayMetrics().density), granted.getScreenDensity());
    }

    @Test
    public void encryptedRequestBodiesAndHeaders() throws Exception {
        // The exact string pins the JSON that encryptParam encrypts: uid before pageNum, no
        // spaces.
        assertEquals("{\"uid\":7,\"pageNum\":2}", AESCipher.aesDecryptString(EncryptUtil.encryptParam(new Param(7, 2)), KEY));

        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Map<String, String> h = new HeaderUtil().addHeader(app);
        // rcs decrypts to IMEI, the rct value from the same map and the package name, joined by
        // underscores, so rcs can be checked only against the rct sent with it.
        assertEquals(IMEI + "_" + h.get("rct") + "_" + app.getPackageName(), AESCipher.aesDecryptString(h.get("rcs"), KEY));
        h = new HeaderUtil().addSiDanHeader(app);
        // addSiDanHeader builds rcs the same way but with a fixed package name in place of the
        // app's own.
        assertEquals(IMEI + "_" + h.get("rct") + "_com.newtap.acehl", AESCipher.aesDecryptString(h.get("rcs"), KEY));
    }

    @Test
    public void digestsAndCountdownText() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Utils.encrypt32("123456"));
        // encrypt16 is characters 8 to 23 of the 32-digit digest: "e10adc39" is dropped from the
        // front and "f20f883e" from the end.
        assertEquals("49ba59abbe56e057", MD5Utils.encrypt16("123456"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Utils.encrypt32("")); // bytes below 0x10 padded
        // 3725 seconds is 1 hour (3600), 2 minutes (120) and 5 seconds.
        assertEquals("01:02:05", SystemUtils.getTime(3725));
        // A negative count is shown as zero and does not wrap or show a minus sign.
        assertEquals("00:00:00", SystemUtils.getTime(-3));
    }
}
