/*
 * Implements the public ad API as a lazily created singleton. init stores the Application and key,
 * derives a channel package and wrapper action from ChannelHelper, then asks AppVerifier to check
 * the key. Only a success sets initialized and registers the CallbackReceiver. showVideoAd refuses
 * until then, packs the host package, key and position into a nested intent, and starts the
 * channel-specific wrapper activity if it resolves, else the fixed one. Ad results come back
 * through CallbackReceiver, whose callback launchAd sets just before starting the activity.
 */
package com.meta.android.mpg.cm.ad;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.meta.android.mpg.cm.api.InitCallback;
import com.meta.android.mpg.cm.api.MetaAdApi;
import com.meta.android.mpg.cm.api.VideoAdCallback;
import com.meta.android.mpg.cm.net.HttpHelper;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MetaAdApiImpl implements MetaAdApi {

    private Application application;
    @SuppressWarnings("FieldCanBeLocal")
    private String channelPackage;
    @SuppressWarnings("FieldCanBeLocal")
    private String wrapperAction;
    private String appKey;

    /**
     * Set from the verification callbacks and read by showVideoAd; a later failing init resets it
     * to false.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    private MetaAdApiImpl() {
    }

    /**
     * The callback is installed before startActivity so events sent by the started activity find
     * it, and it replaces any callback the receiver still holds.
     */
    private void launchAd(Context context, VideoAdCallback callback, Intent launchIntent) {
        if (context != null && launchIntent != null) {
            CallbackReceiver.getInstance().setCallback(callback);
            context.startActivity(launchIntent);
        } else if (callback != null) {
            callback.onVideoShowFail("paramter invalid");
        }
    }

    private boolean canResolve(Context context, Intent intent) {
        try {
            if (context != null && intent != null) {
                final PackageManager packageManager = context.getPackageManager();
                // MATCH_DEFAULT_ONLY counts only activities whose filters include the default
                // category, which startActivity needs for an implicit intent; any exception counts
                // as not resolvable.
                final List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                return resolveInfoList != null && !resolveInfoList.isEmpty();
            }
            return false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static MetaAdApi getInstance() {
        return InstanceHolder.INSTANCE;

    }

    private void loadChannel() {
        if (null != application) {
            ChannelHelper.initChannel(application);
            // Order matters here: getWrapperAction reads the channelPackage field set on the line
            // before.
            channelPackage = getChannelPackage();
            wrapperAction = getWrapperAction();

        }
    }

    private boolean isChannelAvailable() {

        if (application != null && !TextUtils.isEmpty(wrapperAction)) {
            Intent verIntent = new Intent(wrapperAction);
            verIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return canResolve(application, verIntent);
        }

        return false;
    }

    private boolean isWrapperAvailable() {
        if (application != null) {
            Intent verIntent = new Intent("com.meta.mpg.cm.wrapper");
            verIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return canResolve(application, verIntent);
        }

        return false;
    }

    /**
     * Returns an empty string, never null, when the app is not under the data path or no package
     * was found.
     */
    public String getChannelPackage() {
        String channelPkg = ChannelHelper.getChannelPackage();

        if (!ChannelHelper.isInDataPath()) {
            channelPkg = "";
        }

        if (TextUtils.isEmpty(channelPkg)) {
            channelPkg = "";
        }

        return channelPkg;
    }

    /**
     * Reads the field, not ChannelHelper, so it gives an empty string before loadChannel has run;
     * e.g. pkg.x gives pkg.x.mpg.cm.wrapper.
     */
    public String getWrapperAction() {

        String wrapperAction = "";
        if (!TextUtils.isEmpty(channelPackage)) {
            wrapperAction = String.format("%s.mpg.cm.wrapper", channelPackage);
        }

        return wrapperAction;
    }


    @Override
    public String getApiVersion() {
        return "v1.0.3";
    }

    @Override
    public void init(final Application context, String key, final InitCallback callback) {
        this.application = context;
        this.appKey = key;
        loadChannel();

        AppVerifier.verify(context.getPackageName(), key, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess() {
                initialized.set(true);
                CallbackReceiver.getInstance().register(context);
                if (callback != null) {
                    callback.onInitialized("success");
                }
            }

            @Override
            public void onFailure(String err) {
                initialized.set(false);
                if (callback != null) {
                    // Messages containing errCode, as HttpHelper builds for a non-zero return
                    // code, are reported as a verification failure; any other message is reported
                    // as a network error.
                    String tip = err.contains("errCode") ? "verification failed" : "network error";
                    callback.onInitialized(tip);
                }
            }
        });
    }

    @Override
    public boolean isInSupportVersion() {
        return isWrapperAvailable() || isChannelAvailable();
    }

    @Override
    public void showVideoAd(Context context, int pos, VideoAdCallback callback) {
        if (!initialized.get()) {
            if (callback != null) {
                callback.onVideoShowFail("uninitialized verification");
            }
            return;
        }

        if (context != null) {
            // The ad parameters travel inside a nested intent
            final Intent paramIntent = new Intent();
            paramIntent.putExtra("mpg_cm_pkg", context.getPackageName());
            paramIntent.putExtra("mpg_cm_key", appKey);
            paramIntent.putExtra("mpg_cm_pos", pos);

            Intent launchIntent = new Intent();
            launchIntent.putExtra(Intent.EXTRA_INTENT, paramIntent);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The channel-specific action takes priority; the fixed action is used only when it
            // does not resolve, and failure is reported only when neither does.
            if (isChannelAvailable()) {
                launchIntent.setAction(getWrapperAction());
                launchAd(context, callback, launchIntent);
            } else if (isWrapperAvailable()) {
                launchIntent.setAction("com.meta.mpg.cm.wrapper");
                launchAd(context, callback, launchIntent);
            } else if (callback != null) {
                callback.onVideoShowFail("version not support");
            }
        } else if (callback != null) {
            callback.onVideoShowFail("paramter invalid");
        }
    }

    private static class InstanceHolder {
        private static final MetaAdApi INSTANCE = new MetaAdApiImpl();
    }
}
