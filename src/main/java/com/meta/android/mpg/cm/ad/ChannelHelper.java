/*
 * Works out which package's data directory the app is running under and keeps the result in static
 * fields that MetaAdApiImpl reads. initChannel must run first; until then getChannelPackage
 * returns null and isInDataPath returns false.
 */
package com.meta.android.mpg.cm.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public final class ChannelHelper {

    private static final String TAG = "ChannelHelper";

    private static boolean debugEnabled;

    private static boolean inDataPath;

    private static String channelPackage;

    public static String getChannelPackage() {
        return channelPackage;
    }

    /**
     * Removes every occurrence of prefix, then keeps the first path segment, e.g.
     * /data/user/0/pkg.x/cache with prefix /data/user/0/ gives pkg.x.
     */
    private static String extractChannel(String path, String prefix) {
        final String rest = path.replace(prefix, "");
        Log.d(TAG, "path" + rest);
        return rest.split("/")[0];
    }

    public static void initChannel(Context context) {

        String checkPath = context.getCacheDir().getAbsolutePath();
        if(debugEnabled){
            Log.d(TAG, "check path" + checkPath);
        }
        // When the cache path has this marker, the package is taken from the path; otherwise, or
        // if extraction yields nothing, the app's own package name is used.
        if (null != checkPath && checkPath.contains("l/d")) {
            if(debugEnabled){
                Log.d(TAG, "inside");
            }
            inDataPath = true;

            if (checkPath.startsWith("/data/data/")) {
                channelPackage = extractChannel(checkPath, "/data/data/");

            } else if (checkPath.startsWith("/data/user/0/")) {
                channelPackage = extractChannel(checkPath, "/data/user/0/");
            }

            if(!TextUtils.isEmpty(channelPackage)){

                Log.d(TAG, "channelPackage"+channelPackage);

            }else{
                channelPackage = context.getPackageName();
            }
        } else {
            inDataPath = false;
            channelPackage = context.getPackageName();
            Log.d(TAG, "channelPackage"+channelPackage);
            if(debugEnabled){
                Log.d(TAG, "outside");
            }
        }
    }

    public static boolean isInDataPath() {
        return inDataPath;
    }
}
