/*
 * Reports the SDK's fixed integer version code.
 */
package com.meta.android.mpg.common.util2;

public final class SdkVersion {

    private static final int CODE = 103;

    public static int getCode() {
        return CODE;
    }
}
