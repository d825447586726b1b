/*
 * Ad entry points: GameActivity calls init with its key in onCreate and shows video ads from a
 * button.
 */
package com.meta.android.mpg.cm.api;

import android.app.Application;
import android.content.Context;

public interface MetaAdApi {

    String getApiVersion();

    void init(Application context, String key, InitCallback callback);

    boolean isInSupportVersion();

    void showVideoAd(Context context, int pos, VideoAdCallback callback);
}
