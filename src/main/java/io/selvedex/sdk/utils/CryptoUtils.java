package io.selvedex.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class CryptoUtils {

    private CryptoUtils() {
    }

    /** The request body encoding of the SDK's protocol: Base64 of the UTF-8 text, which the server reverses. */
    public static String encrypt(String plain) {
        // NO_WRAP keeps the result on one line; the default flags would break it every 76
        // characters.
        return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Used only on the salt in ApiRequest, which is a placeholder: it is handed back as it is. */
    public static String decrypt(String value) {
        return value;
    }
}
