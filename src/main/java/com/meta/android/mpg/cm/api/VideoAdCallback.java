/*
 * Video ad events; GameActivity turns each one into a line of text.
 */
package com.meta.android.mpg.cm.api;

public interface VideoAdCallback {
    void onVideoShow();

    void onVideoShowSkip();

    void onVideoShowFail(String err);

    void onVideoReward();

    void onVideoClose(boolean completed);

    void onVideoClick();
}
