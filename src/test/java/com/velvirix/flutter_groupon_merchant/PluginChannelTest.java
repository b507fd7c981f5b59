/*
 * Calls each CHANNEL method as Dart would, through a FlutterHost launched as a "Google" device
 * with no push services, and checks the answers. Expected values are rebuilt here: md5 hashes the
 * same parameter string, and DEVICE_ID mirrors the ANDROID_ID that launch writes.
 */
package com.velvirix.flutter_groupon_merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The methods that Dart calls on MainActivity's CHANNEL. */
@RunWith(RobolectricTestRunner.class)
public class PluginChannelTest {
    private static final String DEVICE_ID = "8f3c2a1d9e7b6054";
    private final FlutterHost host = new FlutterHost();

    @Before
    public void launch() {
        host.launch("Google", false, false);
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // Sign 1 keeps the digest positive, and %032x pads leading zeros, so the hex is always 32
        // digits.
        return String.format("%032x", new BigInteger(1, digest));
    }

    /**
     * Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on the
     * last key.
     */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void getSignIsMd5OfArgumentsAndDeviceIdInKeyOrder() throws Exception {
        // Keys come out sorted with deviceId among them (amount, deviceId, merchantNo), and the
        // integer 25 appears as plain 25.
        assertEquals(md5("amount=25&deviceId=" + DEVICE_ID + "&merchantNo=M1"),
                host.call("getSign", map("merchantNo", "M1", "amount", 25)));
        assertEquals(md5("b=2&deviceId=" + DEVICE_ID), host.call("getSign", map("b", "2")));
        // With null arguments, deviceId alone is still signed.
        assertEquals(md5("deviceId=" + DEVICE_ID), host.call("getSign", null));
    }

    @Test
    public void getRsponseTimeIsTimestampAndFourDigits() {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        for (int i = 0; i < 2; i++) {
            String id = (String) host.call("getRsponseTime", null);
            // Only the length and the date prefix are pinned, so two calls in the same second need
            // not differ.
            assertTrue(id, id.matches("\\d{18}") && id.startsWith(today));
        }
    }

    @Test
    public void convertInfoUrlEncodesChineseTwice() {
        // Each %XX of the Chinese text is expected as %25XX, while the space and & appear encoded
        // only once, as + and %26.
        assertEquals("%25E5%259B%25A2%25E8%25B4%25AD+a%26b", host.call("convert_info", map("info", "团购 a&b")));
        assertEquals("order42", host.call("convert_info", map("info", "order42")));
        // A missing info key gives an empty string, not an error.
        assertEquals("", host.call("convert_info", map()));
    }

    @Test
    public void getDeviceIdIsAndroidId() {
        assertEquals(DEVICE_ID, host.call("getDeviceId", null));
        // Changing ANDROID_ID after launch shows the value is read on each call rather than
        // cached.
        Settings.Secure.putString(FlutterHost.app().getContentResolver(), Settings.Secure.ANDROID_ID, "0123abcd");
        assertEquals("0123abcd", host.call("getDeviceId", null));
    }

    @Test
    public void getDeviceInfoIsMadeOnceWithItsArguments() throws Exception {
        String first = (String) host.call("getDeviceInfo",
                map("loginName", "m1", "operaterNo", "op7", "channelName", "google", "deviceId", "d1"));
        JSONObject info = new JSONObject(first);
        assertEquals("m1", info.getString("appName"));
        assertEquals("op7", info.getString("channel"));
        assertEquals("google", info.getString("channelName"));
        assertEquals("d1", info.getString("deviceId"));
        assertEquals("Google", info.getString("manufacturer"));
        // Ties the test to the SDK level it runs under; resolution only has to look like WxH.
        assertEquals("35", info.getString("osSDKVersion"));
        assertEquals("1.0.0", info.getString("appVersion"));
        assertTrue(info.getString("resolution").matches("\\d+x\\d+"));
        assertTrue(info.has("networkType") && info.has("batteryLevel") && info.has("totalMemory"));
        // A second call with other arguments returns the first string unchanged, so the info is
        // built once and kept.
        assertEquals(first, host.call("getDeviceInfo", map("loginName", "other")));
    }

    @Test
    public void encryptPswCustOpensWithThePrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A fresh pair on every run; only the base64 of the encoded public key is sent, and the
        // private key with PKCS#1 padding decrypts the answer to check the round trip.
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        String publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        // The second password checks that non-ASCII text survives as UTF-8.
        for (String password : new String[]{"secret123", "密码-2"}) {
            String encrypted = (String) host.call("encrypt_psw_cust", map("psw", password, "publicKey", publicKey));
            assertEquals(password, new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8));
        }
        // Without publicKey, the answer is an empty string.
        assertEquals("", host.call("encrypt_psw_cust", map("psw", "secret123")));
    }
}
