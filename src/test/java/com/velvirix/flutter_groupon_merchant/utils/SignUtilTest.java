/*
 * Tests, under Robolectric, three behaviours of SignUtil's singleton: the sign string built from
 * nested maps and lists with sorted keys, a Base64 decoder that must match java.util.Base64, and
 * the rsa sign type, whose output must decrypt with AES/CBC back to the sign string.
 */
package com.velvirix.flutter_groupon_merchant.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that getSign and encrypt_psw_cust rest on. */
@RunWith(RobolectricTestRunner.class)
public class SignUtilTest {

    @Test
    public void signStringOrdersKeysOfNestedMapsAndArrays() {
        Map<String, Object> inner = new HashMap<>();
        inner.put("y", "2");
        inner.put("x", "1");
        Map<String, Object> nested = new HashMap<>();
        nested.put("q", "1");
        nested.put("p", Arrays.asList("3", "4"));
        Map<String, Object> params = new HashMap<>();
        params.put("z", "last");
        params.put("a", Arrays.asList(inner, "v"));
        params.put("m", nested);
        // HashMap order is not fixed, so this passes only if sortMap orders keys at every depth:
        // a, m, z at the top, and x before y in the map inside the list. Lists keep their order in
        // [ ] joined by commas, and maps go in { } joined by &.
        assertEquals("a=[{x=1&y=2},v]&m={p=[3,4]&q=1}&z=last",
                SignUtil.INSTANCE.traverseMap(false, SignUtil.INSTANCE.sortMap(params)));
    }

    @Test
    public void decodeMatchesJavaBase64WithEachLeftover() {
        Random random = new Random(7);
        // Lengths 0, 3 and 66 are multiples of three and need no padding. 4 and 64 leave one byte
        // over ("=="), and 5 and 65 leave two ("="). The fixed seed keeps the bytes the same on
        // every run.
        for (int length : new int[]{0, 3, 4, 5, 64, 65, 66}) {
            byte[] data = new byte[length];
            random.nextBytes(data);
            assertArrayEquals(data, SignUtil.INSTANCE.decode(Base64.getEncoder().encodeToString(data)));
        }
    }

    @Test
    public void rsaSignIsAesCbcOfSignStringForAesKeySizes() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        // 16, 24 and 32 bytes are the three AES key sizes: 128, 192 and 256 bits.
        for (String key : List.of("0123456789abcdef", "0123456789abcdef01234567", "0123456789abcdef0123456789abcdef")) {
            String sign = SignUtil.INSTANCE.getSignResult(SignUtil.SignType.rsa, key, params);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec("A-16-Byte-String".getBytes(StandardCharsets.UTF_8)));
            assertEquals("a=1&b=2", new String(cipher.doFinal(Base64.getDecoder().decode(sign)), StandardCharsets.UTF_8));
        }
        // A 5-byte key fits no AES size, and getSignResult answers an empty string instead of
        // throwing.
        assertEquals("", SignUtil.INSTANCE.getSignResult(SignUtil.SignType.rsa, "short", params));
    }
}
