/*
 * Small stand-in for a helper of the "corelib" utility library, written from the app's callers:
 * the MD5 digest of a string's UTF-8 bytes as lower-case hex. encode(text, true) gives all 32
 * digits (callers cut sign.substring(8, 24) themselves); false gives the 16 middle digits.
 */
package com.leiliang.corelib.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    public static String encode(String text, boolean full) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return full ? hex.toString() : hex.substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
