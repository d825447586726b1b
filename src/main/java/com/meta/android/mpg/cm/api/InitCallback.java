/*
 * Receives the outcome of the ad API's init as a string.
 */
package com.meta.android.mpg.cm.api;

public interface InitCallback {
    void onInitialized(String result);
}
