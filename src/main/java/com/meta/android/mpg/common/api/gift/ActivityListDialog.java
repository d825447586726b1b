/*
 * Shows a list of activity entries in an overlay that ViewManager adds and removes. It is a lazily
 * created singleton that keeps the last activity and inflated root view between calls. show
 * inflates or reuses the root layout, wires the close button and fetches data from
 * ActivityRepository. A response with code 200 and non-null data goes to showItems, which inflates
 * one row per item, loads its banner with Picasso and opens its jump target on tap. A failed
 * fetch, an unusable response or an empty list dismisses the overlay and reports a resource string
 * through EventReporter instead.
 */
package com.meta.android.mpg.common.api.gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meta.android.mpg.common.api.bean.ActivityBean;
import com.meta.android.mpg.common.api.internal.ui.RoundImageView;
import com.meta.android.mpg.common.callback.ResponseCallback;
import com.meta.android.mpg.common.util.ActivityJumper;
import com.meta.android.mpg.common.util.ResourceLookup;
import com.meta.android.mpg.common.tools.DensityUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ActivityListDialog {

    private static class ActivityDialogHolder {
        @SuppressLint("StaticFieldLeak")
        private static ActivityListDialog instance = new ActivityListDialog();
    }

    private ActivityListDialog() {

    }

    public static ActivityListDialog getInstance() {
        return ActivityDialogHolder.instance;
    }

    /**
     * Set on every show and read by later callbacks through the field, so a fetch that finishes
     * after a newer show acts on the newer activity.
     */
    private Activity activity;
    private View rootView;
    private ImageView closeView;
    private LinearLayout listLayout;
    /**
     * Built once, on first use, with the activity current at that time. Its 8 dp top margin is
     * converted with that activity's density and then reused.
     */
    private LinearLayout.LayoutParams itemLayoutParams;

    private void dismissWithEvent(String msg) {
        ViewManager.getInstance().dismiss(activity, rootView);
        EventReporter.getInstance().report(msg, 3);
    }

    private void showItems(List<ActivityBean.Item> items) {
        // An empty list is handled the same as a failed fetch: dismissed, with the "no activities"
        // message reported.
        if (items == null || items.size() == 0) {
            dismissWithEvent(ResourceLookup.getString(activity, "mpg_activity_null"));
            return;
        }
        // 清空显示前 原有的View
        listLayout.removeAllViews();
        for (final ActivityBean.Item item : items) {
            View view = ResourceLookup.getLayout(activity, "mpg_view_item_activity");
            RoundImageView bannerIv = view.findViewById(ResourceLookup.getId(activity, "bannerIv"));
            TextView contentTv = view.findViewById(ResourceLookup.getId(activity, "contentTv"));
            Picasso.with(activity).load(item.getActivityImage()).into(bannerIv);
            contentTv.setText(item.getActivityName());
            // Tapping a row first opens its target, then closes the overlay.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityJumper.jump(activity, item.getJumpType(), item.getJumpParam());
                    ViewManager.getInstance().dismiss(activity, rootView);
                }
            });
            listLayout.addView(view, getItemLayoutParams());
        }
        // 显示界面
        ViewManager.getInstance().show(activity, rootView, View.GONE);
    }

    private LinearLayout.LayoutParams getItemLayoutParams() {
        if (itemLayoutParams == null) {
            itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemLayoutParams.topMargin = DensityUtils.dp2px(activity, 8.0F);
        }
        return itemLayoutParams;
    }

    void show(final Activity activity) {
        this.activity = activity;
        // Inflates again only when the stored view belongs to a different context, so repeated
        // shows on the same activity reuse it.
        if (rootView == null || rootView.getContext() != activity) {
            rootView = ResourceLookup.getLayout(activity, "mpg_view_activity_list");
        }
        listLayout = rootView.findViewById(ResourceLookup.getId(activity, "activityLayout"));
        closeView = rootView.findViewById(ResourceLookup.getId(activity, "closeIv"));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewManager.getInstance().dismiss(activity, rootView);
            }
        });
        ActivityRepository.fetch(new ResponseCallback<ActivityBean>() {
            @Override
            public void onSuccess(ActivityBean activityBean) {
                // A null response, a code other than 200 and null data are all treated as no
                // activities.
                if (activityBean == null || activityBean.getReturn_code() != 200 || activityBean.getData() == null) {
                    dismissWithEvent(ResourceLookup.getString(activity, "mpg_activity_null"));
                    return;
                }
                showItems(activityBean.getData());
            }

            @Override
            public void onFailure(String msg) {
                dismissWithEvent(ResourceLookup.getString(activity, "mpg_activity_null"));
            }
        });
    }

}
