/*
 * Static helpers for RSA public-key encryption. parsePublicKey turns X.509-encoded key bytes into
 * a PublicKey. encrypt applies RSA with PKCS#1 v1.5 padding and returns the ciphertext as Base64
 * text through SignUtil.
 */
package com.velvirix.flutter_groupon_merchant.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {
    private static String transformation = "RSA/ECB/PKCS1Padding";
    private static String keyAlgorithm = "RSA";


    /**
     * Returns null instead of throwing when any step fails, after printing the stack trace. With
     * this padding the input can be at most the key length in bytes minus 11, e.g. 245 bytes for a
     * 2048-bit key; longer input fails and yields null.
     */
    public static String encrypt(byte[] content, PublicKey publicKey) {
        try {

            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] result = cipher.doFinal(content);
            return SignUtil.INSTANCE.base64Encode(result);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Expects the DER bytes of an X.509 SubjectPublicKeyInfo. Any failure, including a checked
     * InvalidKeySpecException, is rethrown unchanged without being declared.
     */
    public static PublicKey parsePublicKey(byte[] key) {
        try {
            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(key);

            KeyFactory keyFactory = KeyFactory.getInstance(keyAlgorithm);
            return keyFactory.generatePublic(publicKeySpec);
        } catch (Throwable thrown) {
            throw RsaEncryptor.<RuntimeException>sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
