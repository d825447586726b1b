/*
 * Hashes bytes with MD5 and returns the 32-character lowercase hex digest.
 */
package com.meta.android.mpg.common.util2.codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ByteEncoder {

    /** The lowercase hex of the bytes' MD5 digest. */
    public static String encode(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                // %02x keeps a leading zero, so byte 0x0a becomes "0a"; negative bytes also print
                // as two digits.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The Java platform requires MD5 support, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
