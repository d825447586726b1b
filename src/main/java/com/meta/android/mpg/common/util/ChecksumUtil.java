/*
 * Builds and compares the checksum bytes that MetaEntryActivity uses to accept an incoming
 * message.
 */
package com.meta.android.mpg.common.util;

import com.meta.android.mpg.common.util2.codec.ByteEncoder;

public final class ChecksumUtil {

    /**
     * Null or empty arrays never compare equal, even to each other, and arrays of different
     * lengths fail before any byte is compared.
     */
    public static boolean equalBytes(byte[] b1, byte[] b2) {
        if (b1 == null || b1.length == 0 || b2 == null || b2.length == 0 || b1.length != b2.length) {
            return false;
        }
        for (int i = 0; i < b1.length; i++) {
            if (b1[i] != b2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * For example, version 3, package "a.b", key "k" and content "x" give "MetaMsg=3&a.b&k&x"
     * before encoding. Blank or null content leaves the text ending in "&".
     */
    public static byte[] buildSignedMessage(int sdkVersion, String appPackage, String appKey, String content) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("MetaMsg").append("=").append(sdkVersion)
                .append("&").append(appPackage)
                .append("&").append(appKey).append("&");
        if (content != null && content.trim().length() > 0) {
            stringBuilder.append(content);
        }
        // The text is turned into bytes with the platform default charset, passed through
        // ByteEncoder, and the encoded result is turned into bytes again.
        return ByteEncoder.encode(stringBuilder.toString().getBytes()).getBytes();
    }

}
