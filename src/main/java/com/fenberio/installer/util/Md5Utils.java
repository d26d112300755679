/*
 * Computes MD5 hex digests of strings and returns an empty string when the MD5 algorithm is
 * unavailable.
 */
package com.fenberio.installer.util;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * MD5utils
 *
 */

public class Md5Utils {
    public static String md5(String inStr) {
        MessageDigest md5 = getMd5Digest();
        if (md5 == null) {
            return "";
        } else {
            // getBytes uses the platform default charset, so for non-ASCII text the digest depends
            // on that charset.
            byte[] byteArray = inStr.getBytes();
            md5.update(byteArray);
            return toHex(md5.digest());
        }
    }

    public static String toHex(byte[] bytes) {
        // Signum 1 reads the bytes as a positive number, so a leading byte of 0x80 or more gives
        // no minus sign.
        BigInteger bigInt = new BigInteger(1, bytes);
        StringBuilder builder = new StringBuilder(bigInt.toString(16));

        // toString(16) drops leading zeros. A digest starting with byte 0x0a yields 31 digits, and
        // one 0 is put back to reach 32.
        while (builder.length() < 32) {
            builder.insert(0, '0');
        }

        return builder.toString();
    }

    public static MessageDigest getMd5Digest() {
        return getDigest("MD5");
    }

    public static MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
