/*
 * Drives a loading overlay through the startup stages. show displays the overlay and starts the
 * caller's flow. onUpgradeChecked either hands off to login or updates the text and continues.
 * completeLoading shows the result, hides the overlay and reports the outcome to SessionManager.
 * Every view change and timed step runs through one main-looper Handler, and each stage step is
 * delayed by 500 ms. show must run first, because contentView is only bound inside the runnable it
 * posts.
 */
package com.meta.android.mpg.common.api.gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.util2.Logger;
import com.meta.android.mpg.common.util.ResourceLookup;

public final class LoadingManager {
	
	private LoadingManager() {
	}

	private static class LoadingHolder {
		@SuppressLint("StaticFieldLeak")
		private static LoadingManager instance = new LoadingManager();
	}

	public static LoadingManager getInstance() {
		return LoadingHolder.instance;
	}
	
	/**
	 * A main-looper handler, so the view work always runs on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private View loadingView;
	private TextView contentView;
	/**
	 * Holds the callback from the latest show. The delayed runnables in later stages read this
	 * field when they run, not when they are posted.
	 */
	private LoadingCallback callback;
	
	private void initView(Activity activity) {
		Logger.log("LoadingImpl initView", activity);
		// Reinflates only when the activity changes. The text is reset to the upgrade-check
		// message on every show.
		if(loadingView == null || loadingView.getContext() != activity) {
			loadingView = ResourceLookup.getLayout(activity, "mpg_view_loading");
		}
		contentView = loadingView.findViewById(ResourceLookup.getId(activity, "contentTv"));
		contentView.setText(ResourceLookup.getString(activity, "mpg_loading_for_check_upgrade"));
	}

	public void dismiss(Activity activity) {
		ViewManager.getInstance().hide(activity, loadingView);
	}

	void show(final Activity activity, final LoadingCallback loadingCallback) {
		Logger.log("LoadingImpl loading", activity, loadingCallback);
		// Init and display are posted to the main thread. The timeout runnable below is queued on
		// the same handler with a delay, so it runs after the overlay is shown.
		handler.post(new Runnable() {
			@Override
			public void run() {
				initView(activity);
				ViewManager.getInstance().show(activity, loadingView, 0);
			}
		});
		callback = loadingCallback;
		if(callback != null) {
			// 稍微延迟一下
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadingCallback.onLoadingTimeout();
				}
			}, 500L);
		}
	}

	/**
	 * 更新检查阶段回调
	 */
	void onUpgradeChecked(Activity activity, boolean needUpgrade) {
		Logger.log("LoadingImpl afterUpgrade", needUpgrade);
		// When an upgrade is needed, the overlay goes away and the flow switches to login instead
		// of continuing to the user check.
		if(needUpgrade) {
			ViewManager.getInstance().hide(activity, loadingView);
			LoginManager.getInstance().login(activity);
		} else {
			String nickname = SdkConfig.getInstance().getNickname();
			nickname = TextUtils.isEmpty(nickname) ? ResourceLookup.getString(activity, "mpg_default_user_name") : nickname;
			contentView.setText(ResourceLookup.getFormattedString(activity, "mpg_loading_for_check_user", nickname));
			// 稍微延迟一下
			if(callback != null) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						callback.onUpgradeContinue();
					}
				}, 500L);
			}
		}
	}

	/**
	 * 拉取用户信息结束
	 */
	void completeLoading(final Activity activity, boolean success, final EventResult result) {
		Logger.log("LoadingImpl completeLoading", success);
		if(success) {
			// As in the upgrade stage, an empty nickname falls back to the default user name.
			String nickname = SdkConfig.getInstance().getNickname();
			nickname = TextUtils.isEmpty(nickname) ? ResourceLookup.getString(activity, "mpg_default_user_name") : nickname;
			contentView.setText(ResourceLookup.getFormattedString(activity, "mpg_welcome_back", nickname));
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ViewManager.getInstance().hide(activity, loadingView);
					// Success reports no result object, while the failure branch passes the given
					// result on.
					SessionManager.getInstance().complete(true, null);
				}
			}, 500L);
		} else {
			contentView.setText(ResourceLookup.getString(activity, "mpg_user_invalid"));
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ViewManager.getInstance().hide(activity, loadingView);
					SessionManager.getInstance().complete(false, result);
					if(callback != null) {
						callback.onLoadingFailed();
					}
				}
			}, 500L);
		}
	}
	
	interface LoadingCallback {
		void onUpgradeContinue();
		
		void onLoadingTimeout();
		
		void onLoadingFailed();
	}
}
