/*
 * Attaches, shows, hides and removes SDK views inside an activity's android.R.id.content frame.
 * show adds a view at full size with the same margin on every side, and moves it over from any
 * other parent; hide leaves it attached but GONE; dismiss detaches it.
 */
package com.meta.android.mpg.common.api.gift;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meta.android.mpg.common.tools.DensityUtils;

/** Puts the SDK's views over an activity's content. */
public final class ViewManager {

    private static class ViewHolder {
        private static final ViewManager instance = new ViewManager();
    }

    private ViewManager() {
    }

    public static ViewManager getInstance() {
        return ViewHolder.instance;
    }

    /** Shows the view over the activity's content, margin dp from its edges. */
    public void show(Activity activity, View view, int margin) {
        // A null activity or view makes show do nothing.
        if (activity == null || view == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // A view already in this content is only made visible, so its margin is not recomputed.
        if (view.getParent() != content) {
            // A view can have only one parent, so it leaves the old one first; otherwise addView
            // would throw.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A margin of 16 at density 2.0 gives 32 px on each side.
            int px = DensityUtils.dp2px(activity, margin);
            params.setMargins(px, px, px, px);
            content.addView(view, params);
        }
        view.setVisibility(View.VISIBLE);
    }

    public void hide(Activity activity, View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void dismiss(Activity activity, View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
