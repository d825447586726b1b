/*
 * Shows one reused popup that lists either vouchers or packs in three sections (received,
 * available and locked) and keeps the list in step as items are claimed or bought. show binds the
 * views to the activity, fetches the chosen kind of data and hands it to refreshVouchers or
 * refreshPacks. Those methods rebuild each section's rows from the stored data and then display
 * the popup. Each claimable row gets a VoucherClickListener or PackClickListener, which writes
 * selectedIndex and, after a claim, calls onItemObtained. That method moves the item to the front
 * of the received list, drops the selected available row and rebuilds. Empty or failed loads hide
 * the popup and report a message instead.
 */
package com.meta.android.mpg.common.api.gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meta.android.mpg.common.api.bean.AllPackBean;
import com.meta.android.mpg.common.api.bean.AllVoucherBean;
import com.meta.android.mpg.common.api.bean.Pack;
import com.meta.android.mpg.common.api.bean.Voucher;
import com.meta.android.mpg.common.callback.ResponseCallback;
import com.meta.android.mpg.common.tools.ClipboardUtils;
import com.meta.android.mpg.common.tools.DensityUtils;
import com.meta.android.mpg.common.util.ResourceLookup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * There is a single shared instance, and its views and data survive between shows. Because of
 * this, every show rebinds the views and every refresh rebuilds the rows from scratch.
 */
public final class GiftListView {
    
    /**
     * This is the inflated popup root. The click listeners read it directly to hide the popup
     * before a paid purchase.
     */
    View rootView;
    private TextView titleView;
    private LinearLayout receivedLayout;
    private LinearLayout availableLayout;
    private LinearLayout lockedLayout;
    private ImageView closeView;
    /**
     * This is the activity from the latest show call. It is used for resource lookups and
     * dimensions, and as the host when the popup is shown or hidden.
     */
    Activity activity;
    /**
     * Created on first use with an 8dp top margin, then shared by every row added to any section.
     */
    private LinearLayout.LayoutParams itemParams;
    
    /**
     * These are the last loaded payloads for each kind. onItemObtained edits their lists in place
     * and rebuilds from them without another request.
     */
    private AllVoucherBean.Item voucherData;
    private AllPackBean.Item packData;
    /**
     * Row index in the available list of the item whose claim or purchase is in progress, or -1
     * when none. onItemObtained removes that row on success.
     */
    int selectedIndex;
    
    /**
     * Uses the holder idiom, so the instance is created when getInstance first touches GiftHolder.
     */
    private static class GiftHolder {
        @SuppressLint("StaticFieldLeak")
        private static GiftListView instance = new GiftListView();
    }
    
    private GiftListView() {
    }
    
    public static GiftListView getInstance() {
        return GiftHolder.instance;
    }
    
    /**
     * The margin is converted using the activity of the first call and then cached, so later
     * activities reuse the same params.
     */
    private LinearLayout.LayoutParams getItemParams() {
        if(itemParams == null) {
            itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemParams.topMargin = DensityUtils.dp2px(activity, 8.0f);
        }
        return itemParams;
    }
    
    /**
     * The root layout is inflated once per activity and reused. The child lookups run on every
     * call, so the fields always point into the current root view.
     */
    private void bindViews(Activity activity){
        if(rootView == null || rootView.getContext() != activity) {
            rootView = ResourceLookup.getLayout(activity, "mpg_view_gift_list");
        }
        titleView = rootView.findViewById(ResourceLookup.getId(activity, "titleTv"));
        receivedLayout = rootView.findViewById(ResourceLookup.getId(activity, "receivedLayout"));
        availableLayout = rootView.findViewById(ResourceLookup.getId(activity, "availableLayout"));
        lockedLayout = rootView.findViewById(ResourceLookup.getId(activity, "lockedLayout"));
        closeView = rootView.findViewById(ResourceLookup.getId(activity, "closeIv"));
    }
    
    /**
     * Rebinds the views to the activity, clears any pending selection and wires the close button.
     * It then loads vouchers when isVoucher is true and packs otherwise. The popup only appears
     * once a refresh succeeds.
     */
    void show(Activity activity, boolean isVoucher) {
        this.activity = activity;
        bindViews(activity);
        // Reset here so that a row index from an earlier showing cannot remove a row from the new
        // data.
        selectedIndex = -1;
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewManager.getInstance().hide(activity, rootView);
            }
        });
        
        if(isVoucher) {
            titleView.setText(ResourceLookup.getString(activity, "mpg_voucher"));
            ActivityRepository.getVouchers(new ResponseCallback<AllVoucherBean>() {
                @Override
                public void onSuccess(AllVoucherBean allVoucherBean) {
                    // Only a 200 return code with non-null data counts as a load. Anything else,
                    // like a request failure, hides the popup and reports the empty-voucher
                    // message.
                    if(allVoucherBean != null && allVoucherBean.getReturn_code() == 200 && allVoucherBean.getData() != null) {
                        voucherData = allVoucherBean.getData();
                        refreshVouchers();
                    } else {
                        showMessage(ResourceLookup.getString(activity, "mpg_voucher_null"), 2);
                    }
                }
                
                @Override
                public void onFailure(String s) {
                    showMessage(ResourceLookup.getString(activity, "mpg_voucher_null"), 2);
                }
            });
        } else {
            titleView.setText(ResourceLookup.getString(activity, "mpg_pack"));
            ActivityRepository.getPacks(new ResponseCallback<AllPackBean>() {
                @Override
                public void onSuccess(AllPackBean allPackBean) {
                    if(allPackBean != null && allPackBean.getReturn_code() == 200 && allPackBean.getData() != null) {
                        packData = allPackBean.getData();
                        refreshPacks();
                    } else {
                        showMessage(ResourceLookup.getString(activity, "mpg_pack_null"), 1);
                    }
                }
                
                @Override
                public void onFailure(String s) {
                    showMessage(ResourceLookup.getString(activity, "mpg_pack_null"), 1);
                }
            });
        }
    }
    
    /**
     * Takes the obtained item on success, or null on failure. On success the item goes first in
     * the received list, the row at selectedIndex is dropped from available, and that kind's
     * sections are rebuilt, which also shows the popup again.
     */
    void onItemObtained(Object data) {
        if(data == null) {
            // 购买失败不重新刷数据
            ViewManager.getInstance().show(activity, rootView, 6);
            return;
        }
        if(data instanceof Voucher) {
            // 抵扣券领取/购买成功
            Voucher voucher = (Voucher) data;
            if(voucherData != null) {
                if(voucherData.getReceived() != null) {
                    voucherData.getReceived().add(0, voucher);
                } else {
                    // Wrapped in an ArrayList because singletonList is fixed-size, and later
                    // successes add to this list with add(0, ...).
                    voucherData.setReceived(new ArrayList<>(Collections.singletonList(voucher)));
                }
                // The bounds check skips removal when no row is selected, and for an index that
                // no longer fits the list.
                if(voucherData.getAvailable() != null && selectedIndex >= 0 && selectedIndex < voucherData.getAvailable().size()) {
                    voucherData.getAvailable().remove(selectedIndex);
                    selectedIndex = -1;
                }
            } else {
                // When no payload is loaded yet, a new one holding only this voucher is made. It
                // has no available list, so nothing is removed and selectedIndex stays as it was.
                voucherData = new AllVoucherBean.Item();
                voucherData.setReceived(new ArrayList<>(Collections.singletonList(voucher)));
            }
            refreshVouchers();
        } else if(data instanceof Pack) {
            // 礼包领取/购买成功
            Pack pack = (Pack) data;
            if(packData != null) {
                if(packData.getReceived() != null) {
                    packData.getReceived().add(0, pack);
                } else {
                    packData.setReceived(new ArrayList<>(Collections.singletonList(pack)));
                }
                // Uses the same removal rule as the voucher branch, applied to the pack lists.
                if(packData.getAvailable() != null && selectedIndex >= 0 && selectedIndex < packData.getAvailable().size()) {
                    packData.getAvailable().remove(selectedIndex);
                    selectedIndex = -1;
                }
            } else {
                packData = new AllPackBean.Item();
                packData.setReceived(new ArrayList<>(Collections.singletonList(pack)));
            }
            refreshPacks();
        }
    }
    
    /**
     * Rebuilds all three voucher sections from voucherData and then shows the popup. If every list
     * is null or empty, it reports the empty message and leaves the sections untouched.
     */
    private void refreshVouchers() {
        if(voucherData == null) {
            showMessage(ResourceLookup.getString(activity, "mpg_voucher_null"), 2);
            return;
        }
        if(isEmpty(voucherData.getReceived()) && isEmpty(voucherData.getAvailable()) && isEmpty(voucherData.getLocked())) {
            showMessage(ResourceLookup.getString(activity, "mpg_voucher_null"), 2);
            return;
        }
        // 已获得
        List<Voucher> received = voucherData.getReceived();
        if(isEmpty(received)) {
            receivedLayout.setVisibility(View.GONE);
        } else {
            receivedLayout.setVisibility(View.VISIBLE);
            // Keeps child 0 of the section and removes every row left from the previous refresh
            // before the new rows are added.
            receivedLayout.removeViews(1, receivedLayout.getChildCount() - 1);
            // index counts list positions, including items skipped because createVoucherItem
            // returned null. For the available section it therefore matches the list index that
            // onItemObtained removes.
            int index = 0;
            for(Voucher item : received) {
                View view = createVoucherItem(activity, item, index++);
                if(view != null) {
                    receivedLayout.addView(view, getItemParams());
                }
            }
        }
        // 可立即领取
        List<Voucher> available = voucherData.getAvailable();
        if(isEmpty(available)) {
            availableLayout.setVisibility(View.GONE);
        } else {
            availableLayout.setVisibility(View.VISIBLE);
            availableLayout.removeViews(1, availableLayout.getChildCount() - 1);
            int index = 0;
            for(Voucher item : available) {
                View view = createVoucherItem(activity, item, index++);
                if(view != null) {
                    availableLayout.addView(view, getItemParams());
                }
            }
        }
        // 未达成
        List<Voucher> locked = voucherData.getLocked();
        if(isEmpty(locked)) {
            lockedLayout.setVisibility(View.GONE);
        } else {
            lockedLayout.setVisibility(View.VISIBLE);
            lockedLayout.removeViews(1, lockedLayout.getChildCount() - 1);
            int index = 0;
            for(Voucher item : locked) {
                View view = createVoucherItem(activity, item, index++);
                if(view != null) {
                    lockedLayout.addView(view, getItemParams());
                }
            }
        }
        ViewManager.getInstance().show(activity, rootView, 6);
    }
    
    /**
     * Inflates one voucher row and fills it according to obtainStatus. Status 1 hides the action
     * area and the lock icon. Status 2 shows the cost and a claim button. Status 3 shows the lock
     * icon and greys the amount block. Any other status returns null, and the caller adds no row.
     */
    private View createVoucherItem(Context context, Voucher data, int index) {
        View rootView = ResourceLookup.getLayout(context, "mpg_view_item_voucher");
        LinearLayout inLeftLayout = rootView.findViewById(ResourceLookup.getId(activity, "voucherInLeft"));
        TextView amountView = rootView.findViewById(ResourceLookup.getId(activity, "voucherAmountTv"));
        TextView conditionView = rootView.findViewById(ResourceLookup.getId(activity, "voucherConditionTv"));
        TextView nameView = rootView.findViewById(ResourceLookup.getId(activity, "voucherNameTv"));
        TextView timeView = rootView.findViewById(ResourceLookup.getId(activity, "voucherTimeTv"));
        // 可立即领取
        LinearLayout getLayout = rootView.findViewById(ResourceLookup.getId(activity, "voucherGetLayout"));
        Button button = rootView.findViewById(ResourceLookup.getId(activity, "voucherGetBtn"));
        TextView contentView = rootView.findViewById(ResourceLookup.getId(activity, "voucherContentTv"));
        // 未达成
        ImageView lockedIv = rootView.findViewById(ResourceLookup.getId(activity, "lockedIv"));
        // Falls back to getCut when getValue is not positive. formatAmount reads the chosen value
        // as fen.
        int value = data.getValue() > 0 ? data.getValue() : data.getCut();
        amountView.setText(formatAmount(value));
        if(data.getTotal() > 0) {
            // The threshold is shown in whole yuan using integer division, so a total of 1999
            // shows 19.
            conditionView.setText(ResourceLookup.getFormattedString(context, "mpg_voucher_threshold", data.getTotal() / 100));
        } else {
            conditionView.setText(ResourceLookup.getString(context, "mpg_voucher_threshold_none"));
        }
        SpannableString voucherAmountSpannableString = new SpannableString(amountView.getText());
        // Shrinks only the first character, the ￥ sign that formatAmount puts first, to 12. With a
        // single argument, AbsoluteSizeSpan measures in pixels.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12);
        voucherAmountSpannableString.setSpan(absoluteSizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountView.setText(voucherAmountSpannableString);
        nameView.setText(data.getName());
        timeView.setText(data.getValidity());
        if(1 == data.getObtainStatus()) {
            getLayout.setVisibility(View.GONE);
            lockedIv.setVisibility(View.GONE);
        } else if(2 == data.getObtainStatus()) {
            getLayout.setVisibility(View.VISIBLE);
            contentView.setText(formatCost(data.getPrice(), data.getPriceType()));
            // Captures the row's list index for selectedIndex. This is the only voucher branch
            // that attaches a click listener.
            button.setOnClickListener(new VoucherClickListener(this, data, index, button, context));
        } else if(3 == data.getObtainStatus()) {
            getLayout.setVisibility(View.GONE);
            lockedIv.setVisibility(View.VISIBLE);
            inLeftLayout.setBackgroundColor(Color.parseColor("#CCCCCC"));
            amountView.setTextColor(Color.parseColor("#FFFFFF"));
            conditionView.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            return null;
        }
        return rootView;
    }
    
    /**
     * Splits a fen amount into yuan, jiao and fen and drops trailing zero digits. For example,
     * 1200 gives ￥12, 1250 gives ￥12.5 and 1205 gives ￥12.05.
     */
    private String formatAmount(int value) {
        int yuan = value / 100;
        int jiao = value % 100 / 10;
        int fen = value % 100 % 10;
        if(jiao == 0 && fen == 0) {
            return String.format(Locale.CHINESE, "￥%d", yuan);
        } else if(fen == 0) {
            return String.format(Locale.CHINESE, "￥%d.%d", yuan, jiao);
        } else {
            return String.format(Locale.CHINESE, "￥%d.%d%d", yuan, jiao, fen);
        }
    }
    
    /**
     * Builds the cost label from priceType. Type 1 prints the raw price with the coin suffix. Type
     * 2 prints price/100 with two decimals, so 990 becomes -9.90元. Any other type gives an empty
     * string.
     */
    private String formatCost(int price, int type) {
        if(type == 1) {
            return String.format(Locale.CHINESE, "-%d金币", price);
        } else if(type == 2) {
            return String.format(Locale.CHINESE, "-%.2f元", price / 100f);
        }
        return "";
    }
    
    /**
     * Pack version of the rebuild. Packs use only the received and available sections, so the
     * empty check ignores any locked data.
     */
    private void refreshPacks() {
        if(packData == null) {
            showMessage(ResourceLookup.getString(activity, "mpg_pack_null"), 1);
            return;
        }
        if(isEmpty(packData.getReceived()) && isEmpty(packData.getAvailable())) {
            showMessage(ResourceLookup.getString(activity, "mpg_pack_null"), 1);
            return;
        }
        // 未达成 always hidden
        lockedLayout.setVisibility(View.GONE);
        List<Pack> received = packData.getReceived();
        if(isEmpty(received)) {
            receivedLayout.setVisibility(View.GONE);
        } else {
            receivedLayout.setVisibility(View.VISIBLE);
            receivedLayout.removeViews(1, receivedLayout.getChildCount() - 1);
            int index = 0;
            for(Pack item : received) {
                View view = createPackItem(activity, item, index++);
                if(view != null) {
                    receivedLayout.addView(view, getItemParams());
                }
            }
        }
        
        List<Pack> available = packData.getAvailable();
        if(isEmpty(available)) {
            availableLayout.setVisibility(View.GONE);
        } else {
            availableLayout.setVisibility(View.VISIBLE);
            availableLayout.removeViews(1, availableLayout.getChildCount() - 1);
            int index = 0;
            for(Pack item : available) {
                View view = createPackItem(activity, item, index++);
                if(view != null) {
                    availableLayout.addView(view, getItemParams());
                }
            }
        }
        ViewManager.getInstance().show(activity, rootView, 6);
    }

    /**
     * Inflates a pack row. Status 1 shows the pack as received with its code. Status 2 shows it as
     * claimable, with a PackClickListener that holds the row's views. Any other status gives null,
     * and no row is added.
     */
    private View createPackItem(Context context, Pack data, int index) {
        View rootView = ResourceLookup.getLayout(context, "mpg_view_item_pack");
        TextView nameView = rootView.findViewById(ResourceLookup.getId(activity, "packNameTv"));
        TextView timeView = rootView.findViewById(ResourceLookup.getId(activity, "packTimeTv"));
        Button button = rootView.findViewById(ResourceLookup.getId(activity, "packGetBtn"));
        TextView conditionView = rootView.findViewById(ResourceLookup.getId(activity, "packConditionTv"));
        TextView contentView = rootView.findViewById(ResourceLookup.getId(activity, "packContentTv"));
        LinearLayout codeLayout = rootView.findViewById(ResourceLookup.getId(activity, "codeLayout"));
        TextView codeView = rootView.findViewById(ResourceLookup.getId(activity, "codeTv"));
        Button copyView = rootView.findViewById(ResourceLookup.getId(activity, "copyBtn"));
        
        nameView.setText(data.getName());
        timeView.setText(data.getValidity());
        contentView.setText(data.getPropDesc());
        if(1 == data.getObtainStatus()) {
            bindPackState(context, button, conditionView, data.getPrice(), data.getPriceType(), codeLayout, codeView, copyView, data.getCode());
        } else if(2 == data.getObtainStatus()) {
            // Passing a null code forces the claimable state.
            bindPackState(context, button, conditionView, data.getPrice(), data.getPriceType(), codeLayout, codeView, copyView, null);
            button.setOnClickListener(new PackClickListener(this, data, index, context, button, conditionView, codeLayout, codeView, copyView));
        } else {
            return null;
        }
        return rootView;
    }

    /**
     * Sets up a pack row's button, cost text and code area. A non-empty code gives the received
     * state with a copy action; otherwise the row gets the claimable state. It clears the button
     * listener in the received state and the copy listener in the claimable state, so a row can be
     * switched in place, as PackClickListener does after a free claim.
     */
    final void bindPackState(Context context, Button button, TextView conditionView, int price, int priceType, LinearLayout codeLayout, TextView codeView, Button copyView, String code) {
        if(code != null && code.length() > 0) {
            // 已领取
            button.setText(ResourceLookup.getString(context, "mpg_gift_received"));
            button.setBackgroundResource(ResourceLookup.getDrawable(this.activity, "mpg_btn_big_round_rect_gray"));
            button.setOnClickListener(null);
            conditionView.setText("");
            codeLayout.setVisibility(View.VISIBLE);
            codeView.setText(code);
            copyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures code, so a copy always uses the value bound in this
                    // call.
                    ClipboardUtils.copy(context, code);
                    ClipboardUtils.toast(context, ResourceLookup.getString(context, "mpg_copy_code_toast"));
                }
            });
        } else {
            // 可立即领取
            button.setText(ResourceLookup.getString(context, "mpg_get_right_now"));
            button.setBackgroundResource(ResourceLookup.getDrawable(this.activity, "mpg_selector_btn_big_round_rect_orange"));
            
            conditionView.setText(formatCost(price, priceType));
            codeLayout.setVisibility(View.GONE);
            codeView.setText("");
            copyView.setOnClickListener(null);
        }
    }

    /**
     * Hides the popup and hands the message, with its kind code, to EventReporter. Vouchers pass 2
     * and packs pass 1.
     */
    private void showMessage(String message, int type) {
        ViewManager.getInstance().hide(activity, rootView);
        EventReporter.getInstance().report(message, type);
    }

    /**
     * Treats null like an empty list. The raw List type lets voucher and pack lists share this
     * check.
     */
    private boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }
}
